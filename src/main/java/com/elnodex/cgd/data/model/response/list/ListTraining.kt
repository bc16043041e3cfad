/*
 * Concrete BaseList of Training items, the payload inside ResponseTraining.
 */
package com.elnodex.cgd.data.model.response.list

import com.elnodex.cgd.data.model.content.Training

class ListTraining: BaseList<Training>()
