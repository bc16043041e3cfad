/*
 * Concrete BaseList of Form items, the payload inside ResponseForm.
 */
package com.elnodex.cgd.data.model.response.list

import com.elnodex.cgd.data.model.content.Form

class ListForm: BaseList<Form>()
