/*
 * BaseResponse carrying one Contact, returned by the token-only getContact.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.Contact

class ResponseContact : BaseResponse<Contact>()
