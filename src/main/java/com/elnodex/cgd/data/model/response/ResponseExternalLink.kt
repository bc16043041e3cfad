/*
 * BaseResponse carrying one ExternalLink object, returned by getExternalLink.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.ExternalLink

class ResponseExternalLink : BaseResponse<ExternalLink>()
