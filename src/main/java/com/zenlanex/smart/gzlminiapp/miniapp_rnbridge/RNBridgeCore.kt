/*
 * Routes calls from a mini-app JS runtime to React Native native modules through reflection.
 * callRNApi loads the module class and reuses or creates one instance per plugin context through
 * RNModuleManager. It then picks a @ReactMethod by name and argument count, turns each JS array
 * element into the Java type that parameter expects with the ArgumentExtractor fields, invokes the
 * method and returns its result as JSON. Modules are built with a mock ReactApplicationContext
 * that carries the activity's intent extras plus isPad and devId. Callbacks and promises get back
 * into JS on the JS worker thread, and listener calls are handed to RNEventEmitter.
 */
package com.zenlanex.smart.gzlminiapp.miniapp_rnbridge

import android.hardware.Sensor
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseJavaModule
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Dynamic
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.uimanager.UIManagerModule
import com.zenlanex.smart.gzlminiapp.core.api.bridge.RNBridgeProtocol
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback2
import com.zenlanex.smart.gzlminiapp.core.api.js_engine.JSHelper
import com.zenlanex.smart.gzlminiapp.core.api.utils.GZLLog
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp
import com.zenlanex.smart.gzlminiapp.core.pad.GZLPadUtil
import com.zenlanex.smart.gzlminiapp.core.thread.JSWorkerThread
import com.zenlanex.smart.gzlminiapp.miniapp_rnbridge.extractor.ArgumentExtractor
import com.calverex.android.universal.base.TUNIContext
import com.calverex.smart.framework.util.AppUtils
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * UNCHECKED_CAST covers the `as V` and `as R` casts of untyped JS values below.
 */
@Suppress("INAPPLICABLE_JVM_NAME", "UNCHECKED_CAST")
open class RNBridgeCore<R,V>(internal val miniApp: MiniApp, internal val jsHelper: JSHelper<R,V>
):RNBridgeProtocol<V> {


    /**
     * Read once at construction and used as the key under which RNModuleManager stores module
     * instances. It must be declared before fakeReactAppCtx, because createFakeReactAppContext
     * reads its activity extras while the fields are being initialized.
     */
    private var pluginUniContext: TUNIContext? = miniApp.pluginUniContext

    /**
     * Captured once. When it is null, Callbacks made by ARGUMENT_EXTRACTOR_CALLBACK do nothing
     * when invoked, and generatePromise returns null.
     */
    private var jsWorkerThread: JSWorkerThread? = miniApp.getJSWorkerThread()

    internal val rnEventEmitter: RNEventEmitter<R,V> = RNEventEmitter(miniApp = miniApp, jsHelper)

    /**
     * Built during field initialization, after pluginUniContext, and shared by every module
     * created here, whether preloaded or created on demand.
     */
    private val fakeReactAppCtx:ReactApplicationContext = createFakeReactAppContext()

    /**
     * Returns the value only when the JS side already produced a Boolean, so a number or the
     * string "true" gives null. A null passed to a primitive boolean parameter makes Method.invoke
     * throw IllegalArgumentException, which callRNApi reports through onFail.
     */
    private val ARGUMENT_EXTRACTOR_BOOLEAN: ArgumentExtractor<Boolean?> = object : ArgumentExtractor<Boolean?> {

        override fun extractArgument(obj: Any?): Boolean? {
            val jsVal = resolveValue(obj)
            return if (jsVal is Boolean) jsVal  else null
        }
    }



    /**
     * Converts through toString, so both 3 and "3" give 3.0. A non-numeric string throws
     * NumberFormatException, which callRNApi's catch reports through onFail.
     */
    private val ARGUMENT_EXTRACTOR_DOUBLE: ArgumentExtractor<Double?> = object : ArgumentExtractor<Double?> {
        override fun extractArgument(obj: Any?): Double? {
            val jsVal = resolveValue(obj)
            return jsVal?.toString()?.toDouble()
        }
    }



    /**
     * Same path as the double extractor but yields a Float, e.g. "2.5" gives 2.5f.
     */
    private val ARGUMENT_EXTRACTOR_FLOAT: ArgumentExtractor<Float?> = object : ArgumentExtractor<Float?> {
        override fun extractArgument(obj: Any?): Float? {
            val jsVal = resolveValue(obj)
            return jsVal?.toString()?.toFloat()
        }
    }


    /**
     * Parses the value's text as an integer, so "3" gives 3, while text such as "3.0" throws
     * NumberFormatException instead of being truncated.
     */
    private val ARGUMENT_EXTRACTOR_INTEGER: ArgumentExtractor<Int?> = object : ArgumentExtractor<Int?> {

        override fun extractArgument(obj: Any?): Int? {
            val jsVal = resolveValue(obj)
            return jsVal?.toString()?.toInt()
        }
    }



    private val ARGUMENT_EXTRACTOR_DYNAMIC: ArgumentExtractor<Dynamic?> = DynamicArgumentExtractor()

    /**
     * Only values that are already Strings pass; any other JS type gives null and is not turned
     * into text.
     */
    private val ARGUMENT_EXTRACTOR_STRING: ArgumentExtractor<String?> = object : ArgumentExtractor<String?> {

        override fun extractArgument(obj: Any?): String? {
           val jsVal = resolveValue(obj)
           return if (jsVal is String) jsVal else null
        }

    }

    private val ARGUMENT_EXTRACTOR_ARRAY: ArgumentExtractor<ReadableArray?> = ArrayArgumentExtractor()

    private val ARGUMENT_EXTRACTOR_PROMISE: ArgumentExtractor<Promise?> = object : ArgumentExtractor<Promise?> {

        override fun extractArgument(obj: Any?): Promise? {
            val resolve: Callback? = ARGUMENT_EXTRACTOR_CALLBACK.extractArgument(obj)
            val reject: Callback? = ARGUMENT_EXTRACTOR_CALLBACK.extractArgument(obj)
            return PromiseImpl(resolve, reject)
        }

    }


    /**
     * Copies the JS object's properties into a new WritableMap. Int, String, Boolean and Double
     * values keep their type, and any other value is stored as null. A key whose read throws is
     * skipped, so the map can have fewer entries than there are properties. Example: {a:"x", b:{}}
     * gives a:"x" and b:null.
     */
    private val ARGUMENT_EXTRACTOR_MAP: ArgumentExtractor<ReadableMap> = object : ArgumentExtractor<ReadableMap> {
        override fun extractArgument(obj: Any?): ReadableMap? {
            val writableMap = Arguments.createMap()

            // The property names come from the original object, but the values are read from its
            // twin.
            val properties = jsHelper.getObjectProperties(obj as V)
            val targetObj = jsHelper.twin(obj)
            GZLLog.d(TAG,"properties 长度 => ${properties?.size}")
            // An empty property list returns the empty map at once; a null list also ends with the
            // empty map, because forEach is skipped.
            if(properties?.isEmpty() == true) return writableMap
            properties?.forEach {
                try {
                    val value = jsHelper.getValue(targetObj, key = it)
                    GZLLog.d(TAG," key : $it, value => $value")
                    when (value) {
                        is Int -> writableMap.putInt(it, value)
                        is String -> writableMap.putString(it, value)
                        is Boolean -> writableMap.putBoolean(it, value)
                        is Double -> writableMap.putDouble(it, value)
                        is Array<*> -> writableMap.putArray(it,Arguments.createArray())
                        else -> writableMap.putNull(it)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }

            }

            return writableMap
        }
    }

    /**
     * Wraps a JS function object in an RN Callback. When a module invokes it from any thread, the
     * work moves to the JS worker thread, the native args are converted with
     * RNBridgeUtils.argsToArrayList, and the JS function is called with them. The returned
     * Callback keeps a reference to obj.
     */
    private val ARGUMENT_EXTRACTOR_CALLBACK: ArgumentExtractor<Callback> = object : ArgumentExtractor<Callback> {

        override fun extractArgument(obj: Any?): Callback {
            val core  = this@RNBridgeCore
            return Callback {
                core.jsWorkerThread?.execute {
                    val runtime = core.runtime?: Any()
                    val argsList = RNBridgeUtils.argsToArrayList(it,runtime,core.jsHelper)
                    core.jsHelper.callFunction(runtime as R,obj,*argsList.toTypedArray())
                }

            }
        }
    }


    /**
     * Runs after all the property initializers above, so fakeReactAppCtx already exists when
     * preloading starts. Preloading happens only when RNModuleManager reports no earlier mini app
     * for the same plugin context; otherwise the modules already added are reused.
     */
    init {
        GZLLog.d(TAG, "I'm from => ${miniApp.miniAppId} hashCode => ${miniApp.hashCode()} extraId => ${miniApp.extraId}")
        pluginUniContext?.let {
           val hasSame =  RNModuleManager.getInstance().hasSameMiniAppBefore(it)
           if(hasSame.not()){
               // 初始化预加载需要的 native 组件
              preloadCommonNativeModule()
           }
        }

    }


    /**
     * Both the primitive and the boxed class match, so int and java.lang.Integer share
     * ARGUMENT_EXTRACTOR_INTEGER. Any type not listed returns null, and callRNApi then passes null
     * for that parameter.
     */
    private fun buildArgumentExtractors(argumentClass: Class<*>): ArgumentExtractor<*>? {
        if (java.lang.Boolean.TYPE == argumentClass || argumentClass == Boolean::class.javaObjectType) {
            return ARGUMENT_EXTRACTOR_BOOLEAN
        } else if (Integer.TYPE == argumentClass || argumentClass == Int::class.javaObjectType) {
            return ARGUMENT_EXTRACTOR_INTEGER

        } else if (java.lang.Double.TYPE == argumentClass || argumentClass == Double::class.javaObjectType) {
            return ARGUMENT_EXTRACTOR_DOUBLE

        } else if (java.lang.Float.TYPE == argumentClass || argumentClass == Float::class.javaObjectType) {
            return ARGUMENT_EXTRACTOR_FLOAT
        }
        else if (argumentClass == String::class.java) {
            return ARGUMENT_EXTRACTOR_STRING
        }
        else if (argumentClass == Callback::class.java) {
            return ARGUMENT_EXTRACTOR_CALLBACK
        } else if (argumentClass == Promise::class.java) {
            return ARGUMENT_EXTRACTOR_PROMISE
        } else if (argumentClass == ReadableMap::class.java) {
            return ARGUMENT_EXTRACTOR_MAP
        } else if (argumentClass == ReadableArray::class.java) {
            return ARGUMENT_EXTRACTOR_ARRAY
        } else if (argumentClass == Dynamic::class.java) {
            return ARGUMENT_EXTRACTOR_DYNAMIC
        } else {
            return null
        }
    }

    /**
     * 很多 RN 插件都会使用到 context ，这边主要的目的就是返回一个假的 ReactApplicationContext 防止 RN 插件初始化崩溃
     */
    private fun createFakeReactAppContext(): ReactApplicationContext {
        // Intent extras are copied first and mockBundle runs after them, so isPad and devId
        // overwrite any extras with the same names.
        val bundle  = Bundle()
        pluginUniContext?.activity?.intent?.extras?.let(bundle::putAll)
        mockBundle(bundle)
        return MockReactApplicationContext(this,bundle)
    }

    /**
     * Resolve and reject both convert their args into a JS array on the JS worker thread,
     * stringify it and pass the string to onSuccess or onFail. Example: resolve("ok") delivers the
     * stringified one-element array holding "ok". Returns null when either the callback or the
     * worker thread is missing, which leaves the Promise parameter null.
     */
    private fun generatePromise(callback: IGZLResultCallback2<String>?): Promise? {
        val core = this
        val jsWorkerThread = core.jsWorkerThread
        return if( callback!= null && jsWorkerThread!=null){
            PromiseImpl(
                Callback{
                    jsWorkerThread.execute {
                        val parameters = RNBridgeUtils.argsToArrayList(it,core.runtime,core.jsHelper)
                        val jsArray  = core.jsHelper.toJSArray(core.runtime as R, parameters.toTypedArray())
                        val stringResult = core.jsHelper.stringify(jsArray)
                        GZLLog.d(TAG,"PromiseImpl resolve result $stringResult")
                        callback.onSuccess(stringResult)

                    }
                },
                Callback{
                    jsWorkerThread.execute {
                        val parameters = RNBridgeUtils.argsToArrayList(it,core.runtime,core.jsHelper)
                        val jsArray  = core.jsHelper.toJSArray(core.runtime as R, parameters.toTypedArray())
                        val stringResult = core.jsHelper.stringify(jsArray)
                        GZLLog.d(TAG,"PromiseImpl reject result $jsArray")
                        callback.onFail(stringResult)

                    }
                })
        } else {
            null
        }
    }

    /**
     * Requires a public constructor that takes exactly one ReactApplicationContext. When _class is
     * given, clazzName is used only for logging. Any failure, such as a missing class, a missing
     * constructor or a constructor that throws, is logged and gives null.
     */
    private fun instanceClazz(clazzName:String,_class:Class<*>? =null):Any?{
        val instance: Any?
        try {
            val clazz: Class<*> = _class ?: AppUtils.getClassLoader().loadClass(clazzName)

            instance = clazz.getConstructor(ReactApplicationContext::class.java).newInstance(fakeReactAppCtx)
            return instance
        } catch (e: Exception) {
            e.printStackTrace()
            GZLLog.e(TAG, "Oops, invoke instanceClazz() where clazzName = $clazzName fail")
            return null
        }

    }

    private fun mockBundle(targetBundle:Bundle){
        targetBundle.putBoolean("isPad", GZLPadUtil.isPadOrSplit())
        // devId falls back to an empty string when extraBundle or its deviceId entry is missing.
        targetBundle.putString("devId", miniApp.extraBundle?.getString("deviceId", "")?:"")
    }

    /**
     * 该方法的主要目的是提前初始化一些常用的 RN 插件组件
     */
    private fun preloadCommonNativeModule(){
        // UIManager and DeviceEventManager are built directly because their constructors take more
        // than the context; every other entry goes through instanceClazz by class name. Only
        // results that are BaseJavaModules get registered, so a class that fails to load is
        // skipped without any error.
        for (entry in PRELOAD_CLAZZ_MAP.entries) {
          val module =  if(entry.key == "UIManager")
              UIManagerModule(fakeReactAppCtx, PreloadModuleResolver(),-1)
            else if(entry.key == "DeviceEventManager")
                DeviceEventManagerModule(fakeReactAppCtx,null)
            else
                instanceClazz(entry.value)

          if(module is BaseJavaModule)
              pluginUniContext?.let {
                  RNModuleManager.getInstance().add(it,module)
              }

        }
    }


    /**
     * Returns its input unchanged after logging it; the Boolean, Double, Float, Integer and String
     * extractors all route through it.
     */
    private fun <T> resolveValue(value:T):T{
        GZLLog.d(TAG,"resolveValue => $value")
        return value
    }

    @Throws(ClassNotFoundException::class)
    private fun tryInstanceSpecialClass(moduleName: String, clazzName: String, _class: Class<*>? = null): Any? {
        // One sensors manager class serves several module names. The module name selects the
        // Android sensor type passed as the third constructor argument, e.g.
        // "TRCTGyroscopeManager" gives Sensor.TYPE_GYROSCOPE. An unknown name or any other class
        // returns null, and callRNApi then falls back to instanceClazz.
        if(clazzName == "com.calverex.smart.rnplugin.trctsensorsmanage.TRCTSensorsManager"){
            val functionValue = when(moduleName){
                "TRCTAccelerometerManager" -> Sensor.TYPE_ACCELEROMETER
                "TRCTMagnetometerManager" -> Sensor.TYPE_MAGNETIC_FIELD
                "TRCTBarometerManager" -> Sensor.TYPE_PRESSURE
                "TRCTGyroscopeManager" -> Sensor.TYPE_GYROSCOPE
                "TRCTGravityManager" -> Sensor.TYPE_GRAVITY
                else -> null
            }

            if(functionValue != null){
                // loadClass sits outside the try, so ClassNotFoundException escapes as declared.
                // callRNApi always passes _class, so no loading happens on that path.
                val clazz: Class<*> = _class ?: AppUtils.getClassLoader().loadClass(clazzName)
                try {
                    return clazz.getConstructor(ReactApplicationContext::class.java, String::class.java, Int::class.java).newInstance(fakeReactAppCtx,moduleName,functionValue)
                } catch (e: Exception) {
                    e.printStackTrace()
                    GZLLog.e(TAG, "Oops, invoke instanceClazz() where clazzName = $clazzName fail")
                    return null
                }
            }
        }
        return null


    }


    /**
     * The returned id is what removeRNListener needs later to unsubscribe.
     */
    override fun addRNListener(moduleName: String?, eventName: String, jsCallback: V): String {
        return rnEventEmitter.subscribe(moduleName,eventName,jsCallback)
    }

    /**
     * 把 JS 传入的回调参数包装成 RN 的 Callback
     */
    open fun buildCallbackParameter(v8Param:V, paramIndex:Int, parameterTypes:Array<Class<*>>, callbackParamIndices:List<Int>,rnApiResultCallback:IGZLResultCallback2<String> ):Callback{
        // This version ignores the index, the types, the callback indices and the result callback
        // and only wraps v8Param. The method is open, so an override can use them.
        val callback =ARGUMENT_EXTRACTOR_CALLBACK.extractArgument(v8Param)!!

        return callback

    }





    override fun callRNApi(
        moduleName :String,
        methodName:String,
        clazzName:String,
        rnApiResultCallback:IGZLResultCallback2<String>,
        jsArray: V
    ): String? {
        /**
         * 插素参数： 对 RN 模块的唯一标识，拥有相同参数且相同 miniAppContext 的插件都使用同一个实例
         */
        try{
            // Arguments must arrive as a JS array; otherwise the call returns null without calling
            // onFail.
            if(!jsHelper.isJSArray(jsArray)) {GZLLog.w(TAG,"params is not a array"); return null}


            // This also returns null without calling onFail, because instances cannot be cached
            // without a context.
            if(pluginUniContext == null){ GZLLog.w(TAG,"pluginUniContext is null");return null}

            // A ClassNotFoundException here is caught at the end and reported through onFail.
            val clazz: Class<*> = AppUtils.getClassLoader().loadClass(clazzName)

            if (!BaseJavaModule::class.java.isAssignableFrom(clazz)) {
                GZLLog.w(TAG,"ReactNative Module $moduleName#$methodName isn't API module, please check in your device ")
                return null
            }

            val params = jsHelper.twin(jsArray)

            // Instances are cached per plugin context and module name, so repeated calls reuse one
            // module and its state. On a miss the special-class path is tried first, then the
            // generic constructor, and only a BaseJavaModule result is cached.
            val tmpModule :BaseJavaModule? = if(RNModuleManager.getInstance().hasAdded(pluginUniContext!!,moduleName)){
                RNModuleManager.getInstance().getModule(pluginUniContext!!,moduleName)
            }else{
                var module :Any? = tryInstanceSpecialClass(moduleName,clazzName,clazz)
                if(module == null){
                    module = instanceClazz(clazzName,clazz)
                }

                if(module is BaseJavaModule){
                    RNModuleManager.getInstance().add(pluginUniContext!!,module)
                    module
                }else {
                    GZLLog.w(TAG,"ReactNative Module $moduleName#$methodName isn't API module, please check in your device ")
                    return null
                }
            }


            // Covers a cache hit where getModule returned null.
            if (tmpModule == null) {
                GZLLog.w(TAG, "Get or create $moduleName instance fail. ")
                return null
            }

            // getMethods lists public methods, inherited ones included.
            val methods  = clazz.methods

            val jsParamCount = jsHelper.getJSArraySize(params)
            // Sized by the JS argument count. It is enlarged below only when the last parameter is
            // a Promise, the case in which JS sends one argument fewer.
            var realParams:Array<Any?>  = arrayOfNulls(jsParamCount)

            // 取出对应方法及参数个数是对应的方法体
            var method :Method ?=null
            for (m in methods) {
                val p = m.parameterTypes
                // Matches on name, the @ReactMethod annotation, and a parameter count equal to the
                // JS count or one more. Example: 2 JS args match a (String, Callback, Promise)
                // method. The first match in getMethods order wins, and that order is unspecified
                // for overloads.
                if (m.name == methodName && m.isAnnotationPresent(ReactMethod::class.java) && (jsParamCount == p.size || jsParamCount+1 == p.size)) {
                    method = m
                    break
                }
            }



            // 开始调用
            if (method != null) {
                val parameterTypes =  method.parameterTypes

                if(parameterTypes.isNotEmpty() && parameterTypes.last() == Promise::class.java){
                    realParams = arrayOfNulls(parameterTypes.size)
                }


                // Indices of every Callback parameter, passed on to buildCallbackParameter for
                // overrides.
                val callbackParamIndices:MutableList<Int> = mutableListOf()
                for (i in parameterTypes.indices){
                    if(parameterTypes[i] == Callback::class.java){
                        callbackParamIndices.add(i)
                    }
                }


                parameterTypes.forEachIndexed { index, parameterType  ->
                    run {
                        val argumentExtractor = buildArgumentExtractors(parameterType)
                        // Promise parameters are never read from the JS array. They get
                        // generatePromise, so their outcome goes to rnApiResultCallback instead of
                        // to a JS function.
                        if(parameterType.name == Promise::class.java.name){
                            val res = generatePromise(rnApiResultCallback)
                            realParams[index] = res
                        }else {

                            // Every other slot needs a non-null JS element. A missing one throws
                            // here, and the message reaches onFail through the generic catch.
                            jsHelper.getFromArrayWithIndex(params,index)
                                ?: throw IllegalArgumentException("JSHelper invoke getObject(params,index) == null, method = $methodName index = $index")

                            realParams[index] = when(parameterType){
                                Callback::class.java->{
                                    val v8Param = jsHelper.getFromArrayWithIndex(params,index)
                                    buildCallbackParameter(v8Param = v8Param!!, paramIndex = index, parameterTypes = parameterTypes,callbackParamIndices,rnApiResultCallback)
                                }
                                else->{
                                    if (argumentExtractor != null) {
                                        val v8Param = jsHelper.getFromArrayWithIndex(params,index)
                                        argumentExtractor.extractArgument(v8Param!!)
                                    }else  null

                                }
                            }

                        }
                    }
                }

                // 执行主要的调用
                val returnValue = method.invoke(tmpModule, *realParams)

                GZLLog.d(TAG,"invoke callRNApi result => $returnValue")

                // A void method leaves returnValue null. Results of such methods reach JS only
                // through Callback or Promise parameters.
                return JSON.toJSONString(returnValue)
            }else{
                // Ends in the null return below without calling onFail.
                GZLLog.e(TAG,"Can't found method : $methodName in $clazzName, Please check your dependencies")
            }
        }catch (e: InvocationTargetException){
            GZLLog.e(TAG,"Can't invoke $methodName, because ${e.cause?.toString()}")
            // A RuntimeException thrown inside the module is rethrown to the caller rather than
            // reported; only checked causes go to onFail.
            if(e.cause  is RuntimeException){
                throw e.cause as RuntimeException
            }else{
                rnApiResultCallback.onFail("Some error happen , ${e.cause?.localizedMessage}")
                e.printStackTrace()
            }
        }catch (e: Exception){
            // Catches anything else from loading, lookup, argument conversion or the reflective
            // call itself.
            rnApiResultCallback.onFail("Some error happen , ${e.localizedMessage}")
            e.printStackTrace()
        }
        return null
    }

    /**
     * Looked up on every access, and createJSRuntime builds a runtime when miniApp has none.
     */
    internal val runtime:Any
        get() = miniApp.runtime() ?: miniApp.createJSRuntime(miniApp) {}


    companion object {
        private const val TAG = "RNBridgeCore"

        /**
         * value 是代表类名
         */
        private val PRELOAD_CLAZZ_MAP:HashMap<String,String> = hashMapOf(
           "UIManager" to "com.facebook.react.uimanager.UIManagerModule",
           "WebSocketModule" to "com.facebook.react.modules.websocket.WebSocketModule",
           "RNGestureHandlerModule" to "com.swmansion.gesturehandler.react.RNGestureHandlerModule",
           "DeviceEventManager" to "com.facebook.react.modules.core.DeviceEventManagerModule",
           "DeviceInfo" to "com.facebook.react.modules.deviceinfo.DeviceInfoModule")

    }


    override fun removeRNListener(callbackId: String) {
        // Logs whether unSubscribe found the id.
        val res = rnEventEmitter.unSubscribe(callbackId)
        GZLLog.d(TAG,"Remove RN listener ${if(res) "success" else "failed"}, where callbackId is " +"$callbackId ")
    }
}
