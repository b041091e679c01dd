package app.voice.dao

import androidx.room.RoomDatabase
import app.version.AppVersion
import binding.BindingInflater
import element.SourceInfo
import kotlin.reflect.jvm.internal.impl.descriptors.U_2
import kotlin.reflect.jvm.internal.impl.descriptors.X_2
import kotlin.reflect.jvm.internal.impl.descriptors.impl.V_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.p_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.q_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.r_2
import kotlin.reflect.jvm.internal.impl.load.kotlin.v_2
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.Class
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf.PackageFragment
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.i_2
import metadata.NameLookup
import metadata.NameTable
import metadata.VersionBase
import naming.ClassIdentifier
import naming.Identifier
import util.FilterIteratorBase

/**
 * 语音记录 数据库方法
 *
 */
class VoiceItemDao(val target: Any?, val data: Any, val context: Any?, val classes: Any, var kind: Int) :
    r_2, p_2, q_2, i_2, kotlinx.coroutines.selects.d {

    /**
     * 使用 数据库 初始化
     */
    constructor(roomDatabase: RoomDatabase) : this(roomDatabase,
        DaoInsertAdapter(roomDatabase, 1),
        VoiceDeleteStatement(roomDatabase, 0),
        VoiceDeleteStatement(roomDatabase, 1), 0)

    /**
     * 按 全名 索引 类定义
     */
    constructor(fragment: PackageFragment, nameTable: NameTable, metadataVersion: AppVersion, classSource: BindingInflater) : this(nameTable,
        metadataVersion,
        classSource,
        classesOf(fragment, nameTable),
        5)

    /**
     * 基础 解析内容
     */
    constructor(evaluateDao: CategoryDao, signature: v_2) : this(signature, ArrayList<Any>(), evaluateDao, evaluateDao, 2)

    /**
     * 处理 基础注解
     */
    constructor(
        loader: kotlin.reflect.jvm.internal.impl.load.kotlin.g_2,
        containerSource: Identifier?,
        signatureBuilder: kotlin.reflect.jvm.internal.impl.load.kotlin.f_2
    ) : this(ArrayList<Any>(), loader, containerSource, signatureBuilder, 4)

    /**
     * 处理 注解
     */
    constructor(
        visitor: kotlin.reflect.jvm.internal.impl.load.kotlin.f_2,
        stringTable: VoiceItemDao,
        signatureString: ArrayList<Any>
    ) : this(visitor, visitor, stringTable, signatureString, 3)

    /**
     * 添加 值
     */
    override fun M(value: Any?) {
        (target as ArrayList<Any?>).add(
            kotlin.reflect.jvm.internal.impl.load.kotlin.g_2.v(
                data as kotlin.reflect.jvm.internal.impl.load.kotlin.g_2,
                context as Identifier?,
                value
            )
        )
    }

    /**
     * 常量 取值
     */
    override fun f(name: Identifier, value: kotlin.reflect.jvm.internal.impl.resolve.constants.f_2) {
        (target as p_2).f(name, value)
    }

    /**
     * 根据 枚举 加载
     */
    override fun W(enumClassId: ClassIdentifier, enumEntryName: Identifier) {
        (target as ArrayList<Any>).add(
            kotlin.reflect.jvm.internal.impl.resolve.constants.i_2(enumClassId, enumEntryName)
        )
    }

    /**
     * 加载 类型
     */
    override fun o(classId: ClassIdentifier): kotlin.reflect.jvm.internal.impl.serialization.deserialization.h_2? {
        // Class ids that are not in the fragment return null without invoking the class source.
        val classProto = (classes as LinkedHashMap<Any, Any>)[classId] ?: return null
        val sourceElement = (context as BindingInflater).invoke(classId) as U_2
        return kotlin.reflect.jvm.internal.impl.serialization.deserialization.h_2(
            target as NameLookup,
            classProto as Class,
            data as VersionBase,
            sourceElement
        )
    }

    /**
     * 枚举 加载
     */
    override fun e(name: Identifier, enumClassId: ClassIdentifier, enumEntryName: Identifier) {
        (target as p_2).e(name, enumClassId, enumEntryName)
    }

    /**
     * 数据 集合
     */
    override fun g(name: Identifier): q_2? {
        return (target as p_2).g(name)
    }

    /**
     * 内部 元素
     */
    override fun h(classId: ClassIdentifier, name: Identifier): p_2? {
        return (target as p_2).h(classId, name)
    }

    /**
     * 解析 注解
     */
    override fun a(classId: ClassIdentifier, source: SourceInfo): p_2? {
        return ((context as CategoryDao).annotationLoader as kotlin.reflect.jvm.internal.impl.load.kotlin.b)
            .r(classId, source, data as ArrayList<Any>)
    }

    /**
     * 解析 值
     */
    override fun d(name: Identifier, value: Any?) {
        (target as p_2).d(name, value)
    }

    /**
     * 解析 数组中的 注解
     */
    override fun x(classId: ClassIdentifier): p_2? {
        val elements = ArrayList<Any>()
        val visitor = (data as kotlin.reflect.jvm.internal.impl.load.kotlin.g_2).q(classId, U_2.a, elements)
        // The nested visitor collects the values of one array element into this list. The element
        // is handed to the enclosing visitor in c().
        return VoiceItemDao(visitor, this, elements)
    }

    /**
     * 添加 类字面量
     */
    override fun j0(value: kotlin.reflect.jvm.internal.impl.resolve.constants.f_2) {
        (target as ArrayList<Any>).add(
            kotlin.reflect.jvm.internal.impl.resolve.constants.s_2(
                kotlin.reflect.jvm.internal.impl.resolve.constants.q_2(value)
            )
        )
    }

    /**
     * 判断 是否 包含 描述符
     */
    fun containsDescriptor(descriptor: X_2): Boolean {
        // The walk follows the target chain until a match is found or the target is null, which
        // gives false.
        if (data == descriptor) return true
        val parent = target as VoiceItemDao?
        return parent != null && parent.containsDescriptor(descriptor)
    }

    /**
     * 结束 访问
     */
    override fun c() {
        // Kind 2 and kind 3 have their own end steps. Every other kind treats target as the
        // collected array values and classes as their owner.
        when(kind){
            2->{
                val elements = data as ArrayList<Any>
                // An empty list is not stored, so a signature with no annotations leaves no entry.
                if (!elements.isEmpty()) {
                    (context as CategoryDao).signatureAnnotations[(target as v_2)] = elements
                }
            }
            // This ends the nested element. It closes the inner visitor first, then appends a
            // value built from the collected elements to the enclosing visitor's list.
            3->{
                (data as p_2).c()
                ((context as VoiceItemDao).target as ArrayList<Any>).add(
                    kotlin.reflect.jvm.internal.impl.resolve.constants.a_2(
                        kotlin.collections.s_2.E0(classes as ArrayList<Any>)
                            as kotlin.reflect.jvm.internal.impl.descriptors.annotations.b
                    )
                )
            }
            else -> {
                val elements = target as ArrayList<Any>
                val owner = classes as kotlin.reflect.jvm.internal.impl.load.kotlin.f_2
                val name = context as Identifier?
                if (name != null) {
                    // If the name matches a parameter, the whole array is stored under that name
                    // with the parameter's type.
                    val parameter = com.bumptech.glide.c_2.n(name, owner.d)
                    if (parameter != null) {
                        val argument = kotlin.reflect.jvm.internal.impl.resolve.constants.x_2(
                            FilterIteratorBase.compact(elements),
                            (parameter as V_2).type
                        )
                        owner.b.put(name, argument)
                    } else if (owner.c.p(owner.e) && name.asString() == "value"){
                        val constants = ArrayList<kotlin.reflect.jvm.internal.impl.resolve.constants.a_2>()
                        for (element in elements) {
                            if(element is kotlin.reflect.jvm.internal.impl.resolve.constants.a_2)
                            constants.add(element)
                        }
                        for (value in constants) {
                            val annotation = value.a as kotlin.reflect.jvm.internal.impl.descriptors.annotations.b
                            owner.f.add(annotation)
                        }
                    }
                }
            }
        }

    }

    /**
     * 按 参数索引 解析 注解
     */
    fun resolveAnnotation(
        index: Int,
        classId: ClassIdentifier,
        source: SourceInfo,
    ): kotlin.reflect.jvm.internal.impl.load.kotlin.f_2 {
        // A signature "m(I)V" with index 1 gives the key "m(I)V@1".
        val key = v_2((target as v_2).a + '@'.toString() + index)
        // getOrPut makes repeated calls for the same parameter add to one shared list.
        val result = (classes as CategoryDao).signatureAnnotations.getOrPut(key) { ArrayList<Any>() }
        return (classes.annotationLoader as kotlin.reflect.jvm.internal.impl.load.kotlin.b).r(classId, source, result)
    }


}

/**
 * 按 全名 索引 类定义
 */
private fun classesOf(fragment: PackageFragment, nameTable: NameTable) = LinkedHashMap<Any, Any>().apply {
    // Insertion order follows the fragment. If an id appears twice, the later proto wins but keeps
    // the first position.
    for (proto in fragment.class_List) {
        put(com.bumptech.glide.f_2.m(nameTable, proto.fqName), proto)
    }
}
