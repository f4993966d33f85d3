// Stand-in for the archer cell framework's list container: lays the cells named by the config groups
// out in a RecyclerView, shows each as its show() answers, and hands the host's callbacks on to them.
// Cells are found by the @ArcherCell name of the classes listed in the asset archer/cells.txt.
package com.calverex.smart.personal.archer

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.calverex.smart.api.MicroContext
import com.calverex.smart.archer.anno.ArcherCell
import com.calverex.smart.archer.api.AbsBaseArcherCell
import com.calverex.smart.archer.api.bean.ArcherConfigGroupData
import com.calverex.smart.archer.api.cell.IArcherCell
import com.calverex.smart.archer.api.cell.IContainerControl
import com.calverex.smart.archer.api.extension.CustomCell
import com.calverex.smart.archer.api.extension.ICellShow
import kotlinx.coroutines.launch

/**
 * On construction it makes one cell per header or item cell type in the config groups, so a type
 * named twice gives two cells. A matching custom cell's factory is preferred over a no-arg
 * constructor of the class indexed under that name, and a type with neither is logged and skipped.
 * It then calls onCreate and updateCell on each cell. updateCell asks a matching ICellShow, else
 * the cell, whether to show it. It refreshes one row when the visible list is unchanged and the
 * whole adapter otherwise. Resume, pause, stop and destroy, plus the activity callbacks, reach
 * every cell, but create and start events do not.
 */
class ArcherContainer(
    val activity: FragmentActivity,
    val lifecycleOwner: LifecycleOwner,
    configData: List<ArcherConfigGroupData>?,
    customCells: List<CustomCell>? = emptyList(),
    private val cellShows: List<ICellShow>? = emptyList()
) : IContainerControl {

    private val cells = mutableListOf<IArcherCell>()
    private val cellTypes = mutableMapOf<IArcherCell, String>()
    private val shown = mutableMapOf<IArcherCell, Boolean>()
    private var visible = listOf<IArcherCell>()
    private val adapter = CellAdapter()

    init {
        configData?.forEach { group ->
            group.header?.cellType?.let { add(it, customCells) }
            group.items.forEach { item -> item.cellType?.let { add(it, customCells) } }
        }
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> cells.forEach { it.onResume() }
                Lifecycle.Event.ON_PAUSE -> cells.forEach { it.onPause() }
                Lifecycle.Event.ON_STOP -> cells.forEach { it.onStop() }
                Lifecycle.Event.ON_DESTROY -> cells.forEach { it.onDestroy() }
                else -> {}
            }
        })
        cells.toList().forEach { it.onCreate(activity) }
        cells.forEach { updateCell(it) }
    }

    private fun add(cellType: String, customCells: List<CustomCell>?) {
        val cell = customCells?.firstOrNull { it.cellType == cellType }?.create?.invoke()
            ?: cellClasses[cellType]?.let {
                try {
                    it.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
                } catch (e: Exception) {
                    Log.e(TAG, "can't create $cellType", e)
                    null
                }
            }
        if (cell == null) {
            Log.w(TAG, "no cell for $cellType")
            return
        }
        (cell as? AbsBaseArcherCell)?.containerControl = this
        cells.add(cell)
        cellTypes[cell] = cellType
    }

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        }
        recyclerView.adapter = adapter
    }

    override fun updateCell(cell: IArcherCell) {
        if (cell !in cells) return
        lifecycleOwner.lifecycleScope.launch {
            val own = cellShows?.firstOrNull { it.cellType == cellTypes[cell] }
            shown[cell] = if (own != null) own.show() else cell.show() == true
            val now = cells.filter { shown[it] == true }
            if (now == visible) {
                visible.indexOf(cell).takeIf { it >= 0 }?.let { adapter.notifyItemChanged(it) }
            } else {
                visible = now
                adapter.notifyDataSetChanged()
            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        cells.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val p = arrayOf(*permissions)
        cells.forEach { it.onRequestPermissionsResult(requestCode, p, grantResults) }
    }

    fun onSaveInstanceState(outState: Bundle) {
        cells.forEach { it.onSaveInstanceState(outState) }
    }

    fun onRestoreInstanceState(savedInstanceState: Bundle) {
        cells.forEach { it.onRestoreInstanceState(savedInstanceState) }
    }

    private inner class CellAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = visible.size

        // Each cell makes its own view, so its place in the container is its view type.
        override fun getItemViewType(position: Int) = cells.indexOf(visible[position])

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = cells[viewType].onCreateView(parent) ?: View(parent.context)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            visible[position].onBindView(holder.itemView)
        }
    }

    companion object {
        private const val TAG = "ArcherContainer"
        private const val CELL_INDEX = "archer/cells.txt"

        /** @ArcherCell name to class, from the classes the asset index lists. */
        private val cellClasses: Map<String, Class<out IArcherCell>> by lazy {
            val map = mutableMapOf<String, Class<out IArcherCell>>()
            try {
                MicroContext.getApplication().assets.open(CELL_INDEX).bufferedReader().useLines { lines ->
                    lines.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { name ->
                        try {
                            val c = Class.forName(name)
                            val anno = c.getAnnotation(ArcherCell::class.java)
                            if (anno != null && IArcherCell::class.java.isAssignableFrom(c)) {
                                @Suppress("UNCHECKED_CAST")
                                map[anno.name] = c as Class<out IArcherCell>
                            }
                        } catch (e: ClassNotFoundException) {
                            Log.w(TAG, "cell class $name is not in the build")
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "no cell index $CELL_INDEX", e)
            }
            map
        }
    }
}
