package decode

import android.content.Context
import android.util.Log
import app.voice.dao.CategoryDao
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser.Reader.EndOfFileException
import element.SourceInfo
import encode.Encoder
import encode.Options
import image.ByteReader
import model.FactoryRegistry
import model.Loader
import model.LoaderFactory
import model.LruCache
import model.ObjectPool
import model.PooledLoader
import naming.ClassIdentifier
import pool.ByteArrayPool
import stream.UrlLoader
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.jvm.internal.Ref
import kotlin.reflect.jvm.internal.impl.load.java.t_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.p_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.r_2

/**
 * 流编码
 */
class StreamReader(val source: Any, val kind: Int) :
    Encoder, LoaderFactory, r_2, ByteReader {

    /**
     * 用 Context 创建
     */
    constructor(context: Context) : this(CategoryDao(context), 0)

    /**
     * 底层构造方法
     */
    constructor(kind: Int) : this(
        when (kind) {
            6 -> StreamReader(4)
            4 -> LruCache<Any, Any>(500)
            else -> ObjectPool<Any>(7)
        }, kind
    )

    /**
     * 写入 文件
     */
    override fun writeStream(data: Any?, file: File, options: Options): Boolean {
        val stream = data as InputStream
        val pool = source as ByteArrayPool
        val buffer = pool.get(ByteArray::class.java, 65536) as ByteArray
        var success = false
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            var read: Int
            while (stream.read(buffer).also { read = it } != -1) {
                fos.write(buffer, 0, read)
            }
            // Closing inside the try means a failed close counts as failure. Success is set only
            // after the close.
            fos.close()
            success = true
        } catch (e: IOException) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e)
            }
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                // Ignored.
            }
            // The buffer goes back to the pool whether the copy succeeded or failed.
            pool.put(buffer)
        }
        return success
    }

    /**
     * 读 类型数据 拦截
     */
    override fun a(classId: ClassIdentifier, sourceInfo: SourceInfo): p_2? {
        if (classId == t_2.b_3) {
            (source as Ref.BooleanRef).element = true
        }
        return null
    }

    /**
     * 创建 加载器
     */
    override fun createDecoder(registry: FactoryRegistry): Loader = when (kind) {
        3 -> PooledLoader(source as ObjectPool<Any>, 1)
        else -> UrlLoader(source as StreamReader)
    }

    /**
     * 跳过 字节长度 到下一个 未读字节
     */
    override fun skip(j: Long): Long {
        var j = j
        // A negative count skips nothing and reports 0 bytes skipped.
        if (j < 0) {
            return 0
        }
        var j2 = j
        while (j2 > 0) {
            val skipped = (source as InputStream).skip(j2)
            if (skipped <= 0) {
                // When skip makes no progress, one byte is read to tell end of stream from a
                // stalled skip. A successful read consumes that byte, so it counts as one skipped.
                if (source.read() == -1) {
                    break
                }
                // Couldn't skip bytes but reading didn't return EOF, try again.
                j2--
            } else {
                j2 -= skipped
            }
        }
        // This returns the bytes actually skipped, which is the requested count minus what is
        // left. If 10 bytes are requested and the stream ends after 4, the result is 4.
        j -= j2
        return j
    }

    /**
     * 读取 指定长度的 字节数组
     */
    override fun readFully(buffer: ByteArray, length: Int): Int {
        var count = 0
        var read = 0
        while (count < length
            && (source as InputStream).read(buffer, count, length - count).also { read = it } != -1
        ) {
            count += read
        }
        // The end-of-file error is raised only when nothing at all was read. A short read that
        // ended early returns the partial count instead.
        if (count == 0 && read == -1) {
            throw EndOfFileException()
        }
        return count
    }

    /**
     * 读取 字节
     */
    override fun readByte(): Short {
        val readUnsignedByte: Int = (source as InputStream).read()
        if (readUnsignedByte == -1) {
            throw EndOfFileException()
        }
        // The read returns 0..255 or -1, so after the -1 check the value is always unsigned.
        return readUnsignedByte.toShort()
    }

    /**
     * 读取 无符号 short
     */
    override fun readUnsignedShort(): Int {
        val ch1 = readByte()
        val ch2 = readByte()
        // The high byte comes first, so bytes 0x12 then 0x34 give 0x1234, which is 4660.
        return (ch1.toInt() shl 8) or ch2.toInt()
    }

    /**
     * 读结束 拦截
     */
    override fun c() {
    }
}
