package app.fluffy.ui.viewers

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * The languages that the text editor colours, found by file extension or MIME type. keywords and
 * comments are regular expressions; strings and numbers are alike in all of them.
 */
enum class EditorLanguage(val displayName: String, val mimeType: String?, val extensions: List<String>, keywords: String?, comments: String?) {
    PLAIN("Plain text", "text/plain", listOf("txt"), null, null),
    KOTLIN("Kotlin", "text/x-kotlin", listOf("kt", "kts"), words("fun val var class object interface if else when for while return import package null true false"), C_COMMENTS),
    JAVA("Java", "text/x-java", listOf("java"), words("class interface public private protected static final void new return if else for while import package null true false"), C_COMMENTS),
    JAVASCRIPT("JavaScript", "application/javascript", listOf("js"), words("function const let var class if else for while return import export new null true false"), C_COMMENTS),
    PYTHON("Python", "text/x-python", listOf("py"), words("def class return if elif else for while import from as in not and or None True False"), "#.*"),
    SHELL("Shell", "application/x-sh", listOf("sh", "bash"), words("if then else elif fi for in do done case esac while function return export"), "#.*"),
    JSON("JSON", "application/json", listOf("json"), words("true false null"), null),
    XML("XML", "application/xml", listOf("xml", "html", "svg"), "</?[\\w:.-]+|/?>", "<!--[\\s\\S]*?-->");

    /** Regex and colour index (0 keyword, 1 number, 2 string, 3 comment); later ones paint over earlier ones. */
    internal val rules: List<Pair<Regex, Int>> = listOfNotNull(
        keywords?.let { Regex(it) to 0 },
        Regex("\\b\\d+(\\.\\d+)?\\b") to 1,
        Regex("\"(\\\\.|[^\"\\\\\\n])*\"") to 2,
        comments?.let { Regex(it) to 3 },
    )

    companion object {
        fun of(name: String, mimeType: String?): EditorLanguage =
            entries.firstOrNull { name.substringAfterLast('.', "").lowercase() in it.extensions }
                ?: entries.firstOrNull { it.mimeType == mimeType } ?: PLAIN
    }
}

private const val C_COMMENTS = "//.*|/\\*[\\s\\S]*?\\*/"

private fun words(list: String) = "\\b(" + list.replace(' ', '|') + ")\\b"

/**
 * Colours the language's rules (colors by rule index), marks the search match with its background
 * and shows spaces and tabs as dots and arrows.
 */
internal class EditorTransformation(
    private val language: EditorLanguage?,
    private val showWhitespace: Boolean,
    private val colors: List<Color>,
    private val match: Pair<IntRange, Color>?,
) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val plain = text.text
        val styled = buildAnnotatedString {
            append(if (showWhitespace) plain.replace(' ', '\u00B7').replace('\t', '\u2192') else plain)
            language?.rules?.forEach { (regex, kind) ->
                regex.findAll(plain).forEach { addStyle(SpanStyle(color = colors[kind]), it.range.first, it.range.last + 1) }
            }
            match?.let { (range, color) -> if (range.last < plain.length) addStyle(SpanStyle(background = color), range.first, range.last + 1) }
        }
        return TransformedText(styled, OffsetMapping.Identity)
    }
}
