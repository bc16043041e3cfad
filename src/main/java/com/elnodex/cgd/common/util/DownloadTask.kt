/*
 * Downloads one URL to a local file on an AsyncTask background thread. It reports back on the main
 * thread through three callbacks: percent progress, success with the file path, or failure.
 * Callers set taskDownloadLink, taskFilePath and, optionally, one request header before execute(),
 * because doInBackground reads them then. The result is true only when the bytes read reach
 * Content-Length and the file on disk has that length.
 */
package com.elnodex.cgd.common.util

import android.os.AsyncTask
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class DownloadTask(
    private var onProgressListener: (Int) -> Unit,
    private var onSuccess: (String) -> Unit,
    private var onError: () -> Unit
) : AsyncTask<Void, Int, Boolean>() {

    @Volatile
    private var running: Boolean = false

    private var _fileOutputStream: FileOutputStream? = null
    private var _bufferedInputStream: BufferedInputStream? = null
    private var _currentByte: Long = 0
    private var _totalByte: Long = 0

    private var _outputFile: File? = null

    var taskDownloadLink: String? = null
    var taskFilePath: String = ""
    var header: String = ""
    var value: String = ""

    private val timeout = 10000
    /**
     * Reused for every read; its size matches the BufferedInputStream buffer below.
     */
    private val buff = ByteArray(8192)

    override fun doInBackground(vararg params: Void?): Boolean? {
        if (isCancelled) {
            running = false
            return false
        }
        running = true
        try {
            _outputFile = File(taskFilePath)
            var url = URL(taskDownloadLink)

            var ucon = url.openConnection() as HttpURLConnection

            ucon.connectTimeout = timeout
            // The header is sent only when both its name and its value are non-empty.
            if (header.length > 0 && value.length > 0) {
                ucon.setRequestProperty(header, value)
            }

            if (isCancelled) {
                return false
            }

            ucon.requestMethod="GET"

            ucon.connect()

            if (isCancelled) {
                return false
            }
            var responseCode = ucon.responseCode

            // 4xx and 5xx codes fail, and 3xx follows the Location header. Any other code that is
            // not 200, such as 204, also fails.
            if (responseCode >= 400) {
                return false
            } else if (responseCode >= 300) {

                // Only one redirect hop is followed here.
                var header = ucon.getHeaderField("Location")
                url = URL(header)
                ucon = url.openConnection() as HttpURLConnection
                println("Redirect to URL : $header")

            } else if (responseCode != 200) {
                return false
            }

            var input: InputStream? = ucon.inputStream

            if (isCancelled) {
                return false
            }

            // Content-Length is required. A missing value (-1) or 0 refuses the download, because
            // the progress percentage and the final checks both use it.
            if (ucon.contentLength <= 0) {
                input?.close()
                ucon.disconnect()
                return false
            }

            _bufferedInputStream = BufferedInputStream(input!!, 8192)
            _fileOutputStream = FileOutputStream(_outputFile!!)
            _totalByte = ucon.contentLength.toLong()
            _currentByte = 0
            while (true) {
                var numOfBuff = _bufferedInputStream!!.read(buff)
                if (numOfBuff == -1) {
                    break
                }
                _fileOutputStream!!.write(buff, 0, numOfBuff)
                _currentByte += numOfBuff.toLong()
                // Percent of Content-Length: after 8192 of 32768 bytes this publishes 25.
                publishProgress((_currentByte * 100 / _totalByte).toInt())
                // Cancelling stops after the current chunk. AsyncTask then calls onCancelled
                // instead of onPostExecute, so neither callback runs.
                if (isCancelled) {
                    break
                }
            }

            _fileOutputStream!!.flush()
            _fileOutputStream!!.close()
            _bufferedInputStream!!.close()

            // Fewer bytes than announced counts as failure; the partial file is left on disk.
            if (_currentByte < _totalByte) {
                return false
            }

            if (_totalByte != -1L) {
                if (_outputFile!!.length() != _totalByte) {
                    return false
                }
            }

        } catch (exception: Exception) {
            exception.printStackTrace()
            // Each close is wrapped so that a second exception here cannot escape, and the task
            // still returns false.
            runCatching { _fileOutputStream?.close() }
            runCatching { _bufferedInputStream?.close() }
            running = false
            return false
        }


        return true
    }

    override fun onProgressUpdate(vararg values: Int?) {
        // Runs on the main thread, so the listener may update views directly.
        values[0]?.let { onProgressListener(it) }
    }

    /**
     * Runs on the main thread; success passes the same taskFilePath the bytes were written to.
     */
    override fun onPostExecute(result: Boolean) {
        if(result) {
            onSuccess(taskFilePath)
        }else{
            onError()
        }
    }


}
