/*
 * Launches the app once and dumps what is on screen: for every semantics node it prints the
 * visible text, the content description and the value of editable fields, then writes a
 * screenshot. The unmerged tree lists the texts of child nodes separately instead of merged into
 * their parents.
 */
package com.talremex.app

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app (not a test): `mvn -B -q -Pstart test` runs the backend stand-in on 127.0.0.1,
 * launches MainActivity under Robolectric, prints the texts on screen and saves target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test fun start() {
        launchApp().onActivity { activity ->
            compose.waitForIdle()
            println("=== ${activity.title} is running (Robolectric, SDK 35), backend stand-in at ${backend.stub.baseUrl} ===")
            // The matcher accepts every node, so fetchSemanticsNodes returns the whole tree.
            compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes().forEach { node ->
                val texts = node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
                val desc = node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")
                val edit = node.config.getOrNull(SemanticsProperties.EditableText)?.text
                listOfNotNull(texts?.let { "text: $it" }, desc?.let { "icon: $it" }, edit?.let { "field: '$it'" }).forEach { println("  $it") }
            }
            println("=== screenshot: ${compose.saveScreenshot(activity, "start-screen.png").absolutePath} ===")
        }
    }
}
