/*
 * Wraps a single agent identifier string in a data class.
 */
package com.lordafen.aepssdk.data

data class AgentId(
    val agent_id: String,
)
