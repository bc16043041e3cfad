/*
 * Stateless helpers for a few jobs: converting between epoch milliseconds and Thai-style "day
 * month-name Buddhist-year" date strings, checking a 13-digit personal ID, capturing, decoding and
 * scaling bitmaps, reading EXIF rotation, checking form fields for empty text, detecting Thai
 * characters, and formatting a great-circle distance. The date functions form a round trip:
 * getDateFromUnix builds text with getDate and getMonthThai, and getUnixFromDate parses it back
 * with getDateReverse and getMonthThaiReverse. The object keeps no state. Image decoding needs two
 * passes, because calculateInSampleSize reads the bounds that the first pass stores in the
 * options.
 */
package com.elnodex.cgd.common.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.ExifInterface
import android.util.Base64
import android.view.View
import android.widget.ImageView
import com.vicmikhailau.maskededittext.MaskedEditText
import com.elnodex.cgd.common.widget.MyEditNoHTextView
import com.elnodex.cgd.common.widget.MyNoHLTextView
import java.io.File
import java.io.IOException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object FunctionUtil {


    fun getResourceIdFromViewModel(input: String): Int {
        // If the "Resource:" marker is absent, substringAfter returns the whole input, so toInt
        // then throws NumberFormatException for any non-numeric text.
        return input.substringAfter("Resource:").toInt()
    }


    //------------------------Date---------------------------------//
    fun getDateFromUnix(unixDate: String): String = try {
        // Date(Long) treats the value as milliseconds, not seconds, and SimpleDateFormat formats
        // it in the device's default time zone.
        val date = Date(unixDate.toLong())
        val currentFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date)
        // Buddhist era year
        val millenniumConverter = (currentFormat.split("-")[0].toInt().plus(543))
        // Builds day, month name and year, e.g. day "05", month "03", year 2000 gives "5 มีนาคม
        // 2543". Any parse failure falls through to the empty string.
        val dateStr: String = getDate(currentFormat.split("-")[2]) + " " + getMonthThai(currentFormat.split("-")[1]) + " $millenniumConverter"

        dateStr
    } catch (e: Exception) {
        ""
    }


    fun getUnixFromDate(date: String, lang: String): Long? = try {
        if (lang == "th") {
            // Expects "day month-name year" with a Buddhist-era year; the day is zero-padded and
            // 543 is subtracted to get back to "dd-MM-yyyy". Only "th" is handled; other languages
            // return null.
            val dateStr: String = getDateReverse(date.split(" ")[0]) + "-" + getMonthThaiReverse(date.split(" ")[1]) + "-" + (date.split(" ")[2].toInt().minus(543))
            val convertDate = SimpleDateFormat("dd-MM-yyyy").parse(dateStr)
            // Midnight of that day in the default time zone, as epoch milliseconds.
            convertDate.time
        } else {
            null
        }
    } catch (e: Exception) {
        null
    }

    /**
     * Strips a leading zero from "01"–"09"; any other value, including "10"–"31", is returned
     * unchanged.
     */
    private fun getDate(day: String): String {
        var dd = day
        when (dd) {
            "01" -> {
                dd = "1"
            }
            "02" -> {
                dd = "2"
            }
            "03" -> {
                dd = "3"
            }
            "04" -> {
                dd = "4"
            }
            "05" -> {
                dd = "5"
            }
            "06" -> {
                dd = "6"
            }
            "07" -> {
                dd = "7"
            }
            "08" -> {
                dd = "8"
            }
            "09" -> {
                dd = "9"
            }
        }
        return dd
    }

    fun getMonthThai(mm: String): String {
        // Accepts both padded and unpadded month numbers; anything outside 1–12 gives an empty
        // string.
        val mMonth: String = when (mm) {
            "1", "01" -> {
                "มกราคม"
            }
            "2", "02" -> {
                "กุมภาพันธ์"
            }
            "3", "03" -> {
                "มีนาคม"
            }
            "4", "04" -> {
                "เมษายน"
            }
            "5", "05" -> {
                "พฤษภาคม"
            }
            "6", "06" -> {

                "มิถุนายน"
            }
            "7", "07" -> {

                "กรกฎาคม"
            }
            "8", "08" -> {

                "สิงหาคม"
            }
            "9", "09" -> {

                "กันยายน"
            }
            "10" -> {

                "ตุลาคม"
            }
            "11" -> {

                "พฤศจิกายน"
            }
            "12" -> {

                "ธันวาคม"
            }

            else -> {
                ""
            }
        }
        return mMonth
    }

    /**
     * Inverse of getDate: single digits gain a leading zero, and every other value, null included,
     * passes through.
     */
    private fun getDateReverse(dd: String?): String? = when (dd) {
        "1" -> {
            "01"
        }
        "2" -> {
            "02"
        }
        "3" -> {
            "03"
        }
        "4" -> {
            "04"
        }
        "5" -> {
            "05"
        }
        "6" -> {
            "06"
        }
        "7" -> {
            "07"
        }
        "8" -> {
            "08"
        }
        "9" -> {
            "09"
        }
        else -> {
            dd
        }
    }

    /**
     * Unknown names map to an empty string rather than throwing.
     */
    private fun getMonthThaiReverse(mm: String?): String? = when (mm) {
        "มกราคม" -> "01"
        "กุมภาพันธ์" -> "02"
        "มีนาคม" -> "03"
        "เมษายน" -> "04"
        "พฤษภาคม" -> "05"
        "มิถุนายน" -> "06"
        "กรกฎาคม" -> "07"
        "สิงหาคม" -> "08"
        "กันยายน" -> "09"
        "ตุลาคม" -> "10"
        "พฤศจิกายน" -> "11"
        "ธันวาคม" -> "12"
        else -> ""
    }

    /**
     * Input is "day/month/year" with a Gregorian year, and 543 is added. Because getMonthThai
     * accepts "03" and "3" alike, the month string works either way. There is no try, so a short
     * or non-numeric input throws.
     */
    fun convertDateThaiFromPicker(date: String): String {
        val mDate = date.split("/")
        val dd = mDate[0]
        val mm = mDate[1]
        val yy = mDate[2]
        if (mm.substring(1) == "0") {
            mm.replace("0", "")
        }
        return "$dd ${getMonthThai(mm)} ${yy.toInt().plus(543)}"

    }

    fun getDateForPid(date: String): String {
        return try {
            val dateStr = date.split(" ")[0]
            val monthStr = date.split(" ")[1]
            val yearStr = date.split(" ")[2]
            // Concatenates year, two-digit month and day with no separators. The day is used as
            // given, without padding, and the year is not converted.
            val dateStrConvert: String = yearStr + getMonthThaiReverse(monthStr) + dateStr
            dateStrConvert
        } catch (e: Exception) {
            ""
        }
    }


    fun getYoutubeId(link: String): String {
        return try {
            // For short links, everything after ".be/" is taken. Otherwise everything after "?v="
            // is taken, including any later query parameters.
            return if (link.contains(".be/")) {
                link.substring(link.indexOf(".be/") + 4)
            } else {
                // If "?v=" is missing, indexOf gives -1, so the substring starts at index 2.
                link.substring(link.indexOf("?v=") + 3)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun checkValidPersonalId(userPid: String): Boolean {
        if (userPid.length != 13)
            return false

        var sum = 0f
        // Weights the first 12 digits from 13 down to 2. The check digit is (11 − sum mod 11) mod
        // 10, e.g. sum 100 gives mod 1, and (11−1) mod 10 = 0, so the 13th digit must be 0.
        for (i in 0..11) {
            // A non-digit character makes toFloat throw, which is not caught here.
            sum += (13 - i) * userPid[i].toString().toFloat()
        }

        val mod = sum % 11.toFloat()
        return (11 - mod) % 10 == userPid[12].toString().toFloat()
    }


    fun loadBitmapFromView(v: View): Bitmap {
        var b: Bitmap
        // An unmeasured view is measured with no size limits, laid out at the origin and drawn at
        // its natural size.
        if (v.measuredHeight <= 0) {
            val specs = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            v.measure(specs, specs)
            b = Bitmap.createBitmap(v.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)
            val c = Canvas(b)
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
            v.draw(c)
        } else {
            // An already measured view is sized from its layout params and drawn at its current
            // bounds.
            b = Bitmap.createBitmap(v.layoutParams.width, v.layoutParams.height, Bitmap.Config.ARGB_8888)
            val c = Canvas(b)
            v.layout(v.left, v.top, v.right, v.bottom)
            v.draw(c)
        }
        return b
    }

    fun decodeStringToBitMap(encodedString: String, imageView: ImageView, reqWidth: Int, reqHeight: Int): Bitmap? {
        return try {

            val encodeByte: ByteArray = Base64.decode(encodedString, Base64.DEFAULT)
            val options = BitmapFactory.Options()
            // The first decode only fills outWidth and outHeight without allocating pixels, so
            // calculateInSampleSize can pick a reduction before the real decode.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size, options)
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
            options.inJustDecodeBounds = false
            val bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.size, options)

            // Setting the image is a side effect. If Base64 decoding throws first, the view is
            // left untouched and null is returned.
            imageView.setImageBitmap(bitmap)
            bitmap
        } catch (e: Exception) {
            e.message
            null
        }
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // Example: a 4000x3000 image with a 1000x750 request. The halves are 2000x1500, so the
        // loop gives 2, then 4, and stops at 8 because 2000/8 < 1000. The decode comes out at
        // 1000x750.
        if (height > reqHeight || width > reqWidth) {

            val halfHeight = height / 2
            val halfWidth = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Returns clockwise degrees of 0, 90, 180 or 270. Flip or transpose orientations and read
     * failures all give 0.
     */
    fun getImageOrientation(imagePath: String): Int {
        var rotate = 0
        try {
            val imageFile = File(imagePath)
            val exif = ExifInterface(imageFile.absolutePath)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_270 -> rotate = 270
                ExifInterface.ORIENTATION_ROTATE_180 -> rotate = 180
                ExifInterface.ORIENTATION_ROTATE_90 -> rotate = 90
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return rotate
    }

    fun scaleBitmap(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        var newWidth = maxWidth
        var newHeight = maxHeight
        val width = bitmap.width
        val height = bitmap.height
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap
        }
        // Keeps the aspect ratio by fitting the longer side, e.g. 2000x1000 into 500x500 gives
        // newHeight 1000/(2000/500) = 250 and width 500.
        if (width > height) {
            newHeight = (height / (width / maxWidth.toFloat())).toInt()
        } else if (height > width) {
            newWidth = (width / (height / maxHeight.toFloat())).toInt()
        }
        // A square source matches neither branch, so it is scaled to exactly maxWidth x maxHeight.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)
    }

    /**
     * Only the three known view types are inspected, and other arguments are ignored. All
     * arguments are checked with no early exit, and an empty call returns true.
     */
    fun isFilled(vararg textViews: Any): Boolean {
        var rs = true
        for (textView in textViews) {
            if (textView is MyEditNoHTextView) {
                if (textView.text.isNullOrEmpty()) {
                    rs = false
                }
            }
            if (textView is MaskedEditText) {
                if (textView.text.isNullOrEmpty()) {
                    rs = false
                }
            }
            if (textView is MyNoHLTextView) {
                if (textView.text.isNullOrEmpty()) {
                    rs = false
                }
            }
        }
        return rs
    }

    /**
     * Returns true as soon as any character of the word equals any character in the fixed string
     * below; an empty word returns false.
     */
    fun containThai(word: String): Boolean {
        val chars = word.toCharArray()
        for (char in chars) {
            "\u0e46\u0e44\u0e33\u0e1e\u0e30\u0e31\u0e35\u0e23\u0e19\u0e22\u0e1a\u0e25\u0e1f\u0e2b\u0e01\u0e14\u0e40\u0e49\u0e48\u0e32\u0e2a\u0e27\u0e07\u0e1c\u0e1b\u0e41\u0e2d\u0e34\u0e37\u0e17\u0e21\u0e43\u0e1d\u0e50\u0e0e\u0e11\u0e18\u0e4d\u0e4a\u0e13\u0e2f\u0e0d\u0e10\u0e24\u0e06\u0e0f\u0e42\u0e0c\u0e47\u0e4b\u0e29\u0e28\u0e0b\u0e09\u0e2e\u0e4c\u0e12\u0e2c\u0e26\u0e45\u0e20\u0e16\u0e38\u0e36\u0e04\u0e15\u0e08\u0e02\u0e0a\u0e51\u0e52\u0e53\u0e54\u0e39\u0e55\u0e56\u0e57\u0e58\u0e59\u0e05\u0e03 ".forEach {
                if (it == char)
                    return true
            }
        }
        return false
    }


    fun getDistanceTwoPointForShow(lat1: Double, lon1: Double, lat2: Double, lon2: Double): String {
        // Haversine formula: a is the squared half-chord, and c is the central angle in radians.
        val R = 6.371 // Radius of the earth in thousands of kilometres

        val latDistance = Math.toRadians(lat2 - lat1)
        val lonDistance = Math.toRadians(lon2 - lon1)
        val a = (sin(latDistance / 2) * sin(latDistance / 2)
                + (cos(Math.toRadians(lat1))
                * cos(Math.toRadians(lat2)) * sin(lonDistance / 2)
                * sin(lonDistance / 2)))
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        // R is in thousands of kilometres, so multiplying by 1000 gives kilometres, e.g. a central
        // angle of 0.01 rad gives 63.71 km.
        var distance = R * c * 1000 // convert to kilometres
        distance = distance.pow(2.0)

        // Groups thousands and keeps at most two decimals, e.g. 1234.567 is formatted as
        // "1,234.57".
        val twoDecimalForm = DecimalFormat("###,###.##")

        return twoDecimalForm.format(sqrt(distance)) + ""
    }

}
