/*
 * Holds a nonce string paired with a signed attestation statement, both required at construction
 * and mutable afterwards.
 */
package com.elnodex.cgd.data.model

class VerifyResult
{
    var nounce: String

    var signedAttestationStatement: String //encoded result statement

    constructor(nounce: String, signedAttestationStatement: String) {
        this.nounce = nounce
        this.signedAttestationStatement = signedAttestationStatement
    }


}
