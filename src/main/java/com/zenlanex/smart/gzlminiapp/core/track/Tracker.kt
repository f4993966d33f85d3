/*
 * Keeps a tree of trackers that share typed attributes: a lookup falls back up the parent chain,
 * while each change is pushed to the tracker's own onAttributeChanged and then down to every child
 * made through obtainChildTracker. Children are created by reflection, one per class, and stay in
 * the parent's children map until destroy. Only the root creates the clock and stores it as an
 * attribute, and every descendant reads that same instance through clock. destroy tears the
 * subtree down once, children before the parent's onDestroy, and after that no new children are
 * created.
 */
package com.zenlanex.smart.gzlminiapp.core.track

import androidx.annotation.GuardedBy
import com.zenlanex.smart.gzlminiapp.core.api.utils.Loggable
import com.zenlanex.smart.gzlminiapp.smart_api.adapter.LogType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 事件跟踪类。用于保存一些跟当前对象关联的数据，使模块间通过这些数据进行联系。
 */
abstract class Tracker(val parent: Tracker? = null) : Loggable {

    companion object {

        /**
         * Attribute under which the root tracker stores its lazily created clock.
         */
        private val ATTRIBUTE_CLOCK: ObjectAttributeKey = ObjectAttributeKey("clock")
    }

    /**
     * Values stored directly on this tracker; ConcurrentHashMap rejects null values, so an
     * attribute is either present with a value or absent.
     */
    private val attributes = ConcurrentHashMap<AttributeKey<*>, Any>()

    /**
     * Holds one child per class; creation, notification and teardown all lock on this map, so a
     * child is not added while the map is being iterated or cleared.
     */
    @GuardedBy("children")
    private val children = ConcurrentHashMap<Class<*>, Tracker>()

    /**
     * Set once by destroy; after that obtainChildTracker returns null.
     */
    private val destroyed = AtomicBoolean(false)

    /**
     * 通过跟踪器对象。如果在当前跟踪器中没有查到，则逐级向上查询直到有值为止。
     */
    fun getAttribute(key: AttributeKey<*>): Any? {
        // Routes a key of unknown type to the matching typed overload, so the same parent-chain
        // lookup applies.
        return when (key) {
            is BooleanAttributeKey -> getAttribute(key)
            is IntAttributeKey -> getAttribute(key)
            is LongAttributeKey -> getAttribute(key)
            is FloatAttributeKey -> getAttribute(key)
            is DoubleAttributeKey -> getAttribute(key)
            is StringAttributeKey -> getAttribute(key)
            is ObjectAttributeKey -> getAttribute(key)
        }
    }

    /**
     * 创建一个子跟踪器
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> obtainChildTracker(clazz: Class<T>): T? {
        if (destroyed.get()) {
            return null
        }
        // Lock-free lookup first; on a miss the lock is taken and the map is checked again, so two
        // threads asking for the same class get one instance.
        return children[clazz] as? T
            ?: synchronized(children) {
                children[clazz] as? T ?: try {
                    // The class must declare a constructor that takes a single Tracker, and this
                    // tracker is passed as its parent. Any reflection or constructor exception is
                    // logged at error level and yields null, with nothing cached, so a later call
                    // tries again.
                    val child = clazz.getDeclaredConstructor(Tracker::class.java).newInstance(this) as Tracker
                    children[clazz] = child
                    child as T
                } catch (error: Exception) {
                    if (isEnabled(LogType.E)) {
                        logE(error, "Create child tracker error")
                    }
                    null
                }
            }
    }

    inline fun <reified T: Tracker> obtainChildTracker(): T? {
        return obtainChildTracker(T::class.java)
    }

    /**
     * 通过Boolean属性key获取Boolean类型属性值
     */
    fun getAttribute(key: BooleanAttributeKey): Boolean? {
        // A local value wins; otherwise the parent chain is walked up to the root. The cast throws
        // ClassCastException if the stored value is not a Boolean, and the other typed getters
        // behave the same way for their types.
        return (attributes[key] ?: parent?.getAttribute(key)) as Boolean?
    }

    /**
     * 通过Int属性key获取Int类型属性值
     */
    fun getAttribute(key: IntAttributeKey): Int? {
        return (attributes[key] ?: parent?.getAttribute(key)) as Int?
    }

    /**
     * 通过Long属性key获取Long类型属性值
     */
    fun getAttribute(key: LongAttributeKey): Long? {
        return (attributes[key] ?: parent?.getAttribute(key)) as Long?
    }

    /**
     * 通过Float属性key获取Float类型属性值
     */
    fun getAttribute(key: FloatAttributeKey): Float? {
        return (attributes[key] ?: parent?.getAttribute(key)) as Float?
    }

    /**
     * 通过Double属性key获取Double类型属性值
     */
    fun getAttribute(key: DoubleAttributeKey): Double? {
        return (attributes[key] ?: parent?.getAttribute(key)) as Double?
    }

    /**
     * 通过String属性key获取String类型属性值
     */
    fun getAttribute(key: StringAttributeKey): String? {
        return (attributes[key] ?: parent?.getAttribute(key)) as String?
    }

    /**
     * 通过对象属性key获取对象类型属性值。
     */
    @Suppress("UNCHECKED_CAST", "unused")
    fun <T> getAttribute(key: ObjectAttributeKey, clazz: Class<T>): T? {
        // Same upward lookup as the typed getters, but with a safe cast that yields null instead
        // of throwing when the value does not match.
        return (attributes[key] ?: parent?.getAttribute(key, clazz)) as? T
    }

    /**
     * 获取对象属性值
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getAttribute(key: ObjectAttributeKey): T? {
        return (attributes[key] ?: parent?.getAttribute(key)) as? T
    }

    /**
     * 向跟踪器添加一个Boolean类型的属性
     */
    fun setAttribute(key: BooleanAttributeKey, value: Boolean) {
        // Reads the old value, stores the new one, and notifies only when the two differ by
        // equals: setting 5 over 5 is silent, while setting 5 where nothing was stored notifies
        // with oldValue null. The return leaves setAttribute from inside also. The other setters
        // follow the same steps.
        attributes[key].also { oldVal ->
            attributes[key] = value
            if (oldVal != value) {
                notifyAttributeChanged(key, oldVal, value)
            }
            return
        }
    }

    /**
     * 向跟踪器添加一个Int类型的属性
     */
    fun setAttribute(key: IntAttributeKey, value: Int) {
        attributes[key].also { oldVal ->
            attributes[key] = value
            if (oldVal != value) {
                notifyAttributeChanged(key, oldVal, value)
            }
            return
        }
    }

    /**
     * 向跟踪器添加一个Long类型的属性
     */
    fun setAttribute(key: LongAttributeKey, value: Long) {
        attributes[key].also { oldVal ->
            attributes[key] = value
            if (oldVal != value) {
                notifyAttributeChanged(key, oldVal, value)
            }
            return
        }
    }

    /**
     * 向跟踪器添加一个Float类型的属性
     */
    fun setAttribute(key: FloatAttributeKey, value: Float) {
        attributes[key].also { oldVal ->
            attributes[key] = value
            if (oldVal != value) {
                notifyAttributeChanged(key, oldVal, value)
            }
            return
        }
    }

    /**
     * 向跟踪器添加一个Double类型的属性
     */
    fun setAttribute(key: DoubleAttributeKey, value: Double) {
        attributes[key].also { oldVal ->
            attributes[key] = value
            if (oldVal != value) {
                notifyAttributeChanged(key, oldVal, value)
            }
            return
        }
    }

    /**
     * 向跟踪器添加一个属性
     */
    private fun <T: Any> setAttribute(key: AttributeKey<T>, value: T) {
        attributes[key].also { oldVal ->
            attributes[key] = value
            if (oldVal != value) {
                notifyAttributeChanged(key, oldVal, value)
            }
            return
        }
    }

    /**
     * 向跟踪器添加一个String类型的属性
     */
    fun setAttribute(key: StringAttributeKey, value: String) {
        attributes[key].also { oldVal ->
            attributes[key] = value
            if (oldVal != value) {
                notifyAttributeChanged(key, oldVal, value)
            }
            return
        }
    }

    /**
     * 向跟踪器添加一个Object类型的属性
     */
    fun setAttribute(key: ObjectAttributeKey, value: Any) {
        attributes[key].also { oldVal ->
            attributes[key] = value
            if (oldVal != value) {
                notifyAttributeChanged(key, oldVal, value)
            }
            return
        }
    }

    /**
     * 获取当前跟踪器的时钟，子跟踪器共享上层跟踪器中创建的那个时钟。
     * 如果在上层跟踪器中没有时钟，则在当前跟踪器中创建一个时钟并存放在属性列表中。
     */
    val clock: TrackClock get() = parent?.clock ?: rootClock

    /**
     * Reached only on a tracker without a parent. The clock is checked again under this tracker's
     * lock so at most one is created, and storing it goes through setAttribute, so listeners see
     * the clock attribute change from null.
     */
    private val rootClock: TrackClock
        get() {
            return getAttribute(ATTRIBUTE_CLOCK)
                ?: synchronized(this) {
                    getAttribute(ATTRIBUTE_CLOCK) ?: createClock().also {
                        setAttribute(ATTRIBUTE_CLOCK, it)
                    }
                }
        }

    open fun onAttributeChanged(key: AttributeKey<*>, oldValue: Any?, newValue: Any?) {
    }

    open fun onDestroy() {
    }

    /**
     * Calls this tracker's hook first, then recurses into every child, so a change on an ancestor
     * reaches the whole subtree whether or not a child holds its own value for that key.
     */
    private fun notifyAttributeChanged(key: AttributeKey<*>, oldValue: Any?, newValue: Any?) {
        onAttributeChanged(key, oldValue, newValue)
        synchronized(children) {
            children.values.forEach { child ->
                child.notifyAttributeChanged(key, oldValue, newValue)
            }
        }
    }

    /**
     * Override this to supply another clock; only the root's version is used, since clock defers
     * to the parent.
     */
    open fun createClock(): TrackClock {
        return ElapsedTimeClock()
    }

    fun destroy() {
        // compareAndSet turns a second or concurrent call into a no-op. The children are copied
        // and cleared under the lock and then destroyed outside it, so each child's onDestroy runs
        // before this tracker's.
        if (destroyed.compareAndSet(false, true)) {
            synchronized(children) {
                val list = children.values.toList()
                children.clear()
                list
            }.forEach {
                it.destroy()
            }
            onDestroy()
        }
    }

    /**
     * Removes only the local value and does not call onAttributeChanged; any parent value for the
     * key becomes visible again.
     */
    fun removeAttribute(key: AttributeKey<*>) {
        attributes.remove(key)
    }

}
