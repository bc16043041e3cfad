/*
 * Concrete BaseList of Report items, the payload inside ResponseReport.
 */
package com.elnodex.cgd.data.model.response.list

import com.elnodex.cgd.data.model.Report

class ListReport : BaseList<Report>()
