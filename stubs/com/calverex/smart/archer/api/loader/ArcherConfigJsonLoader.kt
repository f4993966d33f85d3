// Stand-in for the archer cell framework's config loader: reads a list of groups from a JSON asset,
// [{"name":..,"header":{"cellType":..},"items":[{"name":..,"cellType":..}]}].
package com.calverex.smart.archer.api.loader

import android.util.Log
import com.calverex.smart.api.MicroContext
import com.calverex.smart.archer.api.bean.ArcherConfigGroupData
import org.json.JSONArray

class ArcherConfigJsonLoader(private val fileName: String, private val folder: String = "") {

    fun readJsonConfig(): MutableList<ArcherConfigGroupData> {
        val result = mutableListOf<ArcherConfigGroupData>()
        val path = if (folder.isEmpty()) fileName else "$folder/$fileName"
        val text = try {
            MicroContext.getApplication().assets.open(path).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            Log.e("ArcherConfigJsonLoader", "no config $path", e)
            return result
        }
        val groups = JSONArray(text)
        for (i in 0 until groups.length()) {
            val g = groups.getJSONObject(i)
            result.add(ArcherConfigGroupData().apply {
                name = g.optString("name", null)
                g.optJSONObject("header")?.let { h ->
                    header = ArcherConfigGroupData.Header().apply { cellType = h.optString("cellType", null) }
                }
                val rows = g.optJSONArray("items") ?: JSONArray()
                for (j in 0 until rows.length()) {
                    val r = rows.getJSONObject(j)
                    items.add(ArcherConfigGroupData.Items().apply {
                        name = r.optString("name", null)
                        cellType = r.optString("cellType", null)
                    })
                }
            })
        }
        return result
    }
}
