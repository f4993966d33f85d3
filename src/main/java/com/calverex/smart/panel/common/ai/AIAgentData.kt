package com.calverex.smart.panel.common.ai

import com.calverex.smart.ai.assistant.data.PanelAgentDetail

/**
 * Product information configuration
 *
 */
fun PanelAgentDetail.toProductAIAgentInfoBean() = ProductAIAgentInfoBean(
    miniProgramId, aiPtChannel, icon, name, link, agentKey
)
