/*
 * Concrete BaseList of Reward items, the payload inside ResponseReward.
 */
package com.elnodex.cgd.data.model.response.list

import com.elnodex.cgd.data.model.content.Reward

class ListReward : BaseList<Reward>()
