/*
 * Pairs a name with a drawable, both kept as plain strings.
 */
package com.lordafen.aepssdk.data

data class MainMenu(
	val name: String,
	val drawable: String)
