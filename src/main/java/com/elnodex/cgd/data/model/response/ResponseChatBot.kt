/*
 * Fixes the BaseResponse payload to a single ChatBot, returned by getChatBot.
 */
package com.elnodex.cgd.data.model.response

import com.elnodex.cgd.data.model.ChatBot

class ResponseChatBot : BaseResponse<ChatBot>()
