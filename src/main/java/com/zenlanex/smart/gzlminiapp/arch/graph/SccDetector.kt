/*
 * Finds strongly connected components of a DirectedGraph with Tarjan's algorithm. detectSsc copies
 * the node ids into a DetectContext, which repeatedly takes the first unprocessed node and runs a
 * recursive depth-first strongConnect until none remain. Each component is added to sccResult only
 * after every component reachable from it. Single-node components are dropped by default.
 */
package com.zenlanex.smart.gzlminiapp.arch.graph

import java.util.LinkedList

import kotlin.math.min

object SccDetector {
    /**
     * 检测有向图的强连通分量依赖（Tarjan 算法）
     *
     * @param excludeSingleNode 是否排除单节点的强连通分量。排除单节点依赖，不影响依赖判定
     */
    fun <N> detectSsc(
        graph: DirectedGraph<N, *>,
        excludeSingleNode: Boolean = true
    ): List<Set<N>> {
        val context = DetectContext(
            graph.nodes.keys.toMutableSet(),
            graph.edgesOut
        )
        while (!context.allNodeProcessed()) {
            context.processNextNode()
        }
        return when (excludeSingleNode) {
            true -> context.sccResult.filter { it.size > 1 }
            false -> context.sccResult
        }
    }

    /**
     * index is the visit order starting at 1. lowLink starts equal to index and falls to the
     * smallest lowLink reachable through nodes still on the stack.
     */
    data class Node<out N>(
        val nodeId: N,
        val index: Int,
        var lowLink: Int = index
    )

    class DetectContext<T>(
        val unprocessedNodes: MutableSet<T>,
        val edges: Map<T, Set<T>>,
    ) {
        private var indexGenerator: Int = 0
        private val stack = LinkedList<Node<T>>()
        private val stackIds = mutableMapOf<T, Node<T>>()

        private fun getNodeOnStack(nodeId: T): Node<T>? {
            return stackIds[nodeId]
        }

        private fun popStack(): Node<T> {
            val node = stack.pop()
            stackIds.remove(node.nodeId)
            return node
        }

        private fun pushStack(node: Node<T>) {
            stack.push(node)
            stackIds[node.nodeId] = node
        }

        val sccResult: MutableList<Set<T>> = mutableListOf()

        private fun strongConnect(nodeId: T): Node<T> {
            val vNode = Node(nodeId, ++indexGenerator)
            pushStack(vNode)
            val outNodeIds = edges[nodeId] ?: emptySet()
            for (outNodeId in outNodeIds) {
                // 其他节点还未处理
                if (unprocessedNodes.remove(outNodeId)) {
                    val wNode = strongConnect(outNodeId)
                    vNode.lowLink = min(vNode.lowLink, wNode.lowLink)
                } else {
                    // 其他节点在栈中，同属于一个基础
                    getNodeOnStack(outNodeId)?.let {
                        vNode.lowLink = min(vNode.lowLink, it.lowLink)
                    }
                }
            }
            // Example with A→B, B→A, B→C: A gets index 1, B gets 2 and C gets 3. C closes as {C}.
            // B takes lowLink 1 from A, which is still on the stack, so A closes {A, B}.
            if (vNode.lowLink == vNode.index) {
                val node = mutableSetOf<T>()
                var cNode = popStack()
                node.add(cNode.nodeId)
                while (cNode != vNode) {
                    cNode = popStack()
                    node.add(cNode.nodeId)
                }
                // 该强连通分量处理完成
                sccResult.add(node)
            }
            return vNode
        }

        fun allNodeProcessed() = unprocessedNodes.isEmpty()

        fun processNextNode() {
            val nodeId = unprocessedNodes.first()
            unprocessedNodes.remove(nodeId)
            strongConnect(nodeId)
        }
    }
}
