package org.alrovo.app.ui

import androidx.compose.runtime.Composer

/**
 * Captured values are forwarded to renderMainLambda9 in declaration order, with the composer and
 * changed flags passed through unchanged.
 */
internal class MainLambda9(private val `$text`: String, private val `$unit`: String, private val `$bandStart`: Long, private val `$bandEnd`: Long, private val `$dateMs`: Int, private val `$onGraphDot`: () -> Unit, private val `$rememberedValue`: Int, private val `$radiusPx`: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) = renderMainLambda9(`$text`, `$unit`, `$bandStart`, `$bandEnd`, `$dateMs`, `$onGraphDot`, `$rememberedValue`, `$radiusPx`, composer, changed)
}
