/*
 * BaseResponse whose payload is an ArrayList of MainPopup, returned by getMainPopUp.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.MainPopup

import java.util.ArrayList

class ResponseMainpopup : BaseResponse<ArrayList<MainPopup>>()
