/*
 * Records tasks as nodes of a directed graph keyed by taskId, with an edge from each dependant to
 * its dependency. The graph supplies cycle checks and the starting tasks.
 */
package com.zenlanex.smart.gzlminiapp.arch.task

import com.zenlanex.smart.gzlminiapp.arch.graph.DirectedGraph
import com.zenlanex.smart.gzlminiapp.arch.graph.SccDetector

/**
 * 任务依赖分析器，将维护一个有向图。在每次添加任务时，将创建一个节点，而依赖则是一个有向边
 *
 * 此类的依赖图是共享的，即所有任务都共享同一个 TaskDependencyAnalyzer 实例的依赖图
 */
internal class TaskDependencyAnalyzer {

    private val graph: DirectedGraph<Int, Task<*>> = DirectedGraph()

    /**
     * 检测任务依赖是否存在环
     */
    fun analyzeDependencies() {
        // Any strongly connected component reported by the detector throws, and the message lists
        // the cycles.
        val cycles = SccDetector.detectSsc(graph)
        check(cycles.isEmpty()) {
            "Circular dependencies detected: $cycles"
        }
    }

    /**
     * 将收集所有的独立节点
     */
    fun obtainLeafTasks(): List<Task<*>> {
        // TaskContainer.execute uses these as the first tasks marked ready.
        return graph.collectIndependentNodes().values.toList()
    }

    /**
     * 依赖被添加时回调
     */
    fun onDependencyAdded(dependant: Task<*>, dependency: Task<*>) {
        // Both endpoints are added, so an edge can be recorded before either task passes through
        // onTaskAdded.
        graph.addNode(dependant.taskId, dependant)
        graph.addNode(dependency.taskId, dependency)
        graph.addEdge(dependant.taskId, dependency.taskId)
    }

    /**
     * 当新的任务被添加时，为其创建节点
     */
    fun onTaskAdded(task: Task<*>) {
        graph.addNode(task.taskId, task)
    }
}
