package com.valvodex.model.mall

import java.io.Serializable

/**
 * The bill created by an invoicing request; its id opens the bill's detail page.
 */
data class InvocingBean(val id: Long?) : Serializable
