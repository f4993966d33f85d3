/*
 * Turns XML replies into data in two ways. xmlToObject converts the whole document with XmlToJson
 * and passes its Function entry to SdkGsonUtils. parseFunctionItems streams the XML with a pull
 * parser and groups the text of chosen tags into a list of objects.
 */
package com.valvodex.carrecordsdk.utils

import android.util.Log
import android.util.Xml
import fr.arnaudguyon.xmltojsonlib.XmlToJson
import java.io.StringReader
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser

object XmlUtils {

    /**
     * <function></function>标签中的对象转为对象
     */
    fun xmlToObject(xml: String, classT: Class<*>): Any? {
        // Returns null when the conversion throws or when there is no "Function" key; JSONObject
        // keys are matched case-sensitively.
        try {
            val xmlToJson = XmlToJson.Builder(xml).build()
            val functionStr = xmlToJson?.toJson()?.opt("Function")
            if (functionStr != null) {
                return SdkGsonUtils.fromJson(functionStr.toString(), classT)
            }
        } catch (e: Exception) {
            Log.e("car_record_log", "method=[convertXmlToJson] exception=" + e.message)
        }
        return null
    }

    /**
     * <function></function>标签中多个对象转为json array
     */
    fun parseFunctionItems(xml: String, vararg itemFields: String): JSONObject {
        // Example with itemFields ("name", "value"):
        // <r><name>x</name><value>1</value><name>y</name></r> gives
        // {"function":[{"name":"x","value":"1"},{"name":"y"}]}. The first field opens a new
        // object, and later fields fill the newest one.
        val jsonObject = JSONObject()
        val functionObjectArray = JSONArray()
        var eventType: Int
        var currentTag: String? = null
        val xmlPullParser = Xml.newPullParser()
        xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        xmlPullParser.setInput(StringReader(xml))
        eventType = xmlPullParser.eventType
        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (eventType) {
                XmlPullParser.START_TAG -> currentTag = xmlPullParser.name
                // Clearing the tag on each end tag keeps whitespace between a closing tag and the
                // next opening tag from being taken as a value.
                XmlPullParser.END_TAG -> currentTag = null
                XmlPullParser.TEXT -> {
                    for (index in itemFields.indices) {
                        if (index == 0 && itemFields[0] == currentTag) {
                            val text = xmlPullParser.text
                            val itemObjectJson = JSONObject()
                            itemObjectJson.put(itemFields[0], text)
                            functionObjectArray.put(itemObjectJson)
                            break
                        }
                        if (itemFields[index] == currentTag) {
                            val text = xmlPullParser.text
                            try {
                                // A later field seen before any first field makes the index -1, so
                                // getJSONObject throws and the value is logged and dropped. A
                                // repeated field overwrites its earlier value.
                                val itemObjectJson =
                                    functionObjectArray.getJSONObject(functionObjectArray.length() - 1)
                                itemObjectJson.put(itemFields[index], text)
                            } catch (e: Exception) {
                                e.message?.let { Log.e("car_record_log", it) }
                            }
                            break
                        }
                    }
                }
            }
            // A parse error while advancing stops the walk and returns the items gathered so far.
            try {
                eventType = xmlPullParser.next()
            } catch (e: Exception) {
                Log.e("car_record_log", e.message.toString())
                break
            }
        }
        jsonObject.put("function", functionObjectArray)
        return jsonObject
    }
}
