/*
 * Stores nodes with attachments in insertion order, plus two mirrored adjacency maps for outgoing
 * and incoming edges. addEdge and removeNode always update both maps together. SccDetector reads
 * nodes and edgesOut directly.
 */
package com.zenlanex.smart.gzlminiapp.arch.graph

/**
 * 有向图
 *
 * 实现没有保护对内部的修改
 */
class DirectedGraph<N, T> {
    internal val nodes = mutableMapOf<N, T>()
    internal val edgesOut = mutableMapOf<N, MutableSet<N>>()
    internal val edgesIn = mutableMapOf<N, MutableSet<N>>()

    /**
     * 获取图中节点数量
     */
    fun getNodeCount(): Int = nodes.size

    /**
     * 判断图中是否存在指定节点
     */
    fun hasNode(nodeId: N): Boolean = nodeId in nodes

    /**
     * 添加节点，如果已经存在，则替换
     */
    fun addNode(nodeId: N, attachment: T): T? {
        // Replacing an attachment keeps the node's edges and returns the previous attachment, or
        // null.
        return nodes.put(nodeId, attachment)
    }

    /**
     * 删除节点
     */
    fun removeNode(nodeId: N): Boolean {
        if (!nodes.containsKey(nodeId)) {
            return false
        }

        nodes.remove(nodeId)

        val toIds = edgesOut.remove(nodeId)
        // Removing edges can leave empty sets under other keys, which collectIndependentNodes
        // treats like a missing entry.
        toIds?.forEach { toId ->
            edgesIn[toId]?.remove(nodeId)
        }

        val fromIds = edgesIn.remove(nodeId)
        fromIds?.forEach { fromId ->
            edgesOut[fromId]?.remove(nodeId)
        }

        return true
    }

    /**
     * 获取节点附件
     */
    fun getNodeAttachment(nodeId: N): T? {
        return nodes[nodeId]
    }

    fun removeNodes(nodeIds: Set<N>) {
        nodeIds.forEach { removeNode(it) }
    }

    /**
     * 添加节点之间的边
     */
    fun addEdge(fromNodeId: N, toNodeId: N) {
        // Both ends must already be nodes, otherwise this throws IllegalStateException. Repeated
        // edges are absorbed by the sets.
        check(nodes.containsKey(fromNodeId) && nodes.containsKey(toNodeId))

        edgesOut.getOrPut(fromNodeId) { mutableSetOf() }.add(toNodeId)
        edgesIn.getOrPut(toNodeId) { mutableSetOf() }.add(fromNodeId)
    }

    /**
     * 收集所有独立的节点，即没有出度的节点
     */
    fun collectIndependentNodes(): Map<N, T> {
        val nodeMap = mutableMapOf<N, T>()
        for ((nodeId, attachment) in nodes) {
            val toIds = edgesOut[nodeId] ?: emptySet()
            // Example: with edges A→B and B→C, only C has no outgoing edge and is returned.
            if (toIds.isEmpty()) {
                nodeMap[nodeId] = attachment
            }
        }
        return nodeMap
    }
}
