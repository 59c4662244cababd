/*
 * Wraps another RequestBody so that its written bytes pass through a counting sink that reports
 * progress to an optional listener. Length and type come from the wrapped body; writeTo writes
 * through wrapSink, then flushes.
 */
package app.http.impl

import android.util.Log
import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Sink
import okio.buffer
import tv.athena.http.api.callback.IProgressListener

/**
 * 重写requestBody ，用于监听上传文件的进度
 */
internal class ProgressRequestBody(requestBody: RequestBody, callback: IProgressListener?) :
    RequestBody() {

    /**
     * 实际请求体
     */
    private var requestBody: RequestBody = requestBody

    /**
     * 监听 上传进度
     */
    var progressListener: IProgressListener? = callback

    /**
     * 包装了进度监听的缓冲写入流
     */
    private var bufferedSink: BufferedSink? = null
    override fun contentLength(): Long {
        return requestBody.contentLength()
    }

    override fun contentType(): MediaType? {
        return requestBody.contentType()
    }

    override fun writeTo(sink: BufferedSink) {
        // Each writeTo wraps the sink it is given, so a retried or buffered-first body reaches it.
        bufferedSink = wrapSink(sink).buffer()
        //写入
        requestBody.writeTo(bufferedSink!!)
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink?.flush()
    }

    /**
     * The counters belong to each wrapper, so a repeated writeTo starts again from zero; a
     * 20000-byte body written as 8192, 8192 and 3616 bytes reports (20000, 8192), (20000, 16384),
     * (20000, 20000).
     */
    private fun wrapSink(sink: Sink): Sink {
        return object : ForwardingSink(sink) {
            var totalLength: Long = 0
            var bytesWritten //已写入的字节数
                    : Long = 0

            @Throws(IOException::class)
            override fun write(source: Buffer, byteCount: Long) {
                // Progress is counted only after the bytes reach the real sink, so a write that
                // throws adds nothing.
                super.write(source, byteCount)
                //写入或者说上传时调用
                if (totalLength == 0L) {
                    //获得contentLength的值，后续不再调用
                    totalLength = contentLength()
                    Log.d("ProgressRequestBody", "ProgressRequestBody contentLength : $totalLength")
                }
                //增加当前写入的字节数
                bytesWritten += byteCount

                // While contentLength returns 0, totalLength stays 0 and is queried on every
                // write; a length of -1 is stored and passed on as is.
                progressListener?.onProgressChange(totalLength, bytesWritten)
            }
        }
    }
}
