/*
 * Formatting actions on one RichTextState, chosen by classId. Codes 0 to 3 toggle bold, italic,
 * underline and line-through span styles. Code 4 toggles the selected paragraphs as a bulleted
 * list, and code 5 toggles them as a numbered list. Code 6 toggles the Code rich span style. Any
 * other code returns the state's annotatedString. Both list actions read the current selection,
 * take the direction from its first paragraph, rewrite each paragraph's type and store the
 * resulting text field value through updateTextFieldValue. Every code except the fallback returns
 * Unit.
 */
package app.fluffy.ui.viewers

import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import com.mohamedrejeb.richeditor.model.RichSpanStyle
import com.mohamedrejeb.richeditor.model.RichTextState
import com.mohamedrejeb.richeditor.paragraph.RichParagraph
import com.mohamedrejeb.richeditor.paragraph.type.ConfigurableListLevel
import com.mohamedrejeb.richeditor.paragraph.type.DefaultParagraph
import com.mohamedrejeb.richeditor.paragraph.type.OrderedList
import com.mohamedrejeb.richeditor.paragraph.type.UnorderedList

class RichTextEditorActivityLambda24(
    val state: RichTextState,
    val classId: Int,
) : () -> Any {

    override fun invoke(): Any = when (classId) {
        0 -> {
            this.state.toggleSpanStyle(
                spanStyle = SpanStyle(
                    fontWeight = FontWeight.Companion.Bold,
                ),
            )
            Unit
        }

        1 -> {
            this.state.toggleSpanStyle(
                spanStyle = SpanStyle(
                    fontStyle = FontStyle.Companion.Italic,
                ),
            )
            Unit
        }

        2 -> {
            this.state.toggleSpanStyle(
                spanStyle = SpanStyle(
                    textDecoration = TextDecoration.Companion.Underline,
                ),
            )
            Unit
        }

        3 -> {
            this.state.toggleSpanStyle(
                spanStyle = SpanStyle(
                    textDecoration = TextDecoration.Companion.LineThrough,
                ),
            )
            Unit
        }

        4 -> {
            // Only paragraphs overlapping the current selection are touched; if the list is empty,
            // the action does nothing.
            val richParagraphs = this.state.`getRichParagraphListByTextRange_5zc_tL8$richeditor_compose_release`(
                textRange = this.state.`getTextFieldValue$richeditor_compose_release`().selection,
            )
            if (!richParagraphs.isEmpty()) {
                // The direction comes from the first paragraph alone. If that paragraph is not a
                // bulleted list, every selected paragraph becomes one. If it is, only the bulleted
                // paragraphs go back to default. For example, a selection of [plain, bullet] turns
                // the plain paragraph into a bullet and leaves the existing bullet as it is.
                val toggleState =
                    richParagraphs.first().type !is UnorderedList

                for (paragraph in richParagraphs) {
                    if (toggleState) {
                        if (paragraph.type !is UnorderedList) {
                            // The index is looked up in the current list on each pass, after the
                            // previous pass's update. A result of -1 means the paragraph is not in
                            // the list, so it is left alone.
                            val currentParagraphIndex =
                                this.state.richParagraphList.indexOf(element = paragraph)
                            if (currentParagraphIndex != -1) {
                                // The text field value is fetched again per paragraph, because the
                                // previous pass stored a new one.
                                val textFieldValue =
                                    this.state.`getTextFieldValue$richeditor_compose_release`()
                                // A paragraph already at a configurable list level keeps its
                                // nesting level, so a level-2 numbered item becomes a level-2
                                // bullet. Any other paragraph starts at level 1.
                                val nextType =
                                    UnorderedList(
                                        config = this.state.config,
                                        level = ((paragraph.type as? ConfigurableListLevel)?.level
                                            ?: 1),
                                    )
                                val nextTextFieldValue =
                                    this.state.updateParagraphType(
                                        paragraph = paragraph,
                                        paragraphType = nextType,
                                        textFieldValue = textFieldValue,
                                    )
                                // The new value is passed through adjustOrderedListsNumbers with
                                // this index and number 1 before it is stored. Case 5 uses the
                                // same step with its computed number.
                                this.state.updateTextFieldValue(
                                    textFieldValue = this.state.adjustOrderedListsNumbers(
                                        addedIndex = currentParagraphIndex,
                                        addedNumber = 1,
                                        textFieldValue = nextTextFieldValue,
                                        textAndStyleChanges = emptyMap(),
                                    ),
                                )
                            }
                        }
                    } else if (paragraph.type is UnorderedList) {
                        val textFieldValue =
                            this.state.`getTextFieldValue$richeditor_compose_release`()
                        val nextType =
                            DefaultParagraph()
                        val nextTextFieldValue =
                            this.state.updateParagraphType(
                                paragraph = paragraph,
                                paragraphType = nextType,
                                textFieldValue = textFieldValue,
                            )
                        this.state.updateTextFieldValue(textFieldValue = nextTextFieldValue)
                    }
                }
            }
            Unit
        }

        5 -> {
            val richParagraphs = this.state.`getRichParagraphListByTextRange_5zc_tL8$richeditor_compose_release`(
                textRange = this.state.`getTextFieldValue$richeditor_compose_release`().selection,
            )
            if (!richParagraphs.isEmpty()) {
                // Same first-paragraph rule as case 4: a non-numbered first paragraph numbers the
                // whole selection, while a numbered one removes numbering from the numbered
                // paragraphs.
                val toggleState =
                    richParagraphs.first().type !is OrderedList

                for (paragraph in richParagraphs) {
                    // The list is read on each pass, after any update made by the previous pass.
                    val paragraphs = this.state.richParagraphList
                    if (toggleState) {
                        val currentParagraphType = paragraph.type
                        if (currentParagraphType !is OrderedList) {
                            val currentParagraphIndex =
                                paragraphs.indexOf(element = paragraph)

                            if (currentParagraphIndex != -1) {
                                val level =
                                    (paragraph.type as? ConfigurableListLevel)?.level ?: 1
                                // Stays 1 when the backward search finds no earlier item to
                                // continue from.
                                var nextNumber = 1

                                // Continue numbering from the nearest preceding ordered list on the same level.
                                loop@ for (k in currentParagraphIndex - 1 downTo 0) {
                                    // Walking backwards, an earlier leveled paragraph with a
                                    // smaller level ends the search at 1. An OrderedList at this
                                    // level or shallower continues its number. A non-leveled
                                    // paragraph ends the search at 1. Any other leveled paragraph
                                    // is passed over. Example at level 1: a level-2 numbered item
                                    // directly above is skipped, and a level-1 item numbered 2
                                    // above it gives nextNumber 3.
                                    val prevParagraphType =
                                        (paragraphs.get(index = k) as RichParagraph).type
                                    val leveledParagraphType =
                                        prevParagraphType as? ConfigurableListLevel

                                    if (leveledParagraphType != null && leveledParagraphType.level < level) {
                                        nextNumber = 1
                                        break@loop
                                    }

                                    if (prevParagraphType is OrderedList) {
                                        if (prevParagraphType.level <= level) {
                                            nextNumber = prevParagraphType.number + 1
                                            break@loop
                                        }
                                        continue@loop
                                    }

                                    if (leveledParagraphType == null) {
                                        nextNumber = 1
                                        break@loop
                                    }
                                }

                                val textFieldValue =
                                    this.state.`getTextFieldValue$richeditor_compose_release`()
                                val nextType =
                                    OrderedList(
                                        number = nextNumber,
                                        config = this.state.config,
                                        level = level,
                                    )
                                // The paragraph receives the computed number and keeps its level.
                                val updatedTextFieldValue = this.state.updateParagraphType(
                                    paragraph = paragraph,
                                    paragraphType = nextType,
                                    textFieldValue = textFieldValue,
                                )
                                val richTextState = this.state
                                // The updated value is stored only after adjustOrderedListsNumbers
                                // is given this index and the number just assigned.
                                this.state.updateTextFieldValue(
                                    textFieldValue = richTextState.adjustOrderedListsNumbers(
                                        addedIndex = currentParagraphIndex,
                                        addedNumber = nextNumber,
                                        textFieldValue = updatedTextFieldValue,
                                        textAndStyleChanges = emptyMap(),
                                    ),
                                )
                            }
                        }
                    } else {
                        val currentParagraphType = paragraph.type
                        if (currentParagraphType is OrderedList) {
                            val currentParagraphIndex =
                                paragraphs.indexOf(element = paragraph)
                            if (currentParagraphIndex != -1) {
                                // Removing a numbered item renumbers the run after it in place.
                                // Each following OrderedList gets its distance from the removed
                                // paragraph, so items 3 and 4 after a removed item 2 become 1 and
                                // 2. The first non-numbered paragraph ends the run, and the range
                                // is empty when the removed paragraph is last.
                                for (index in (currentParagraphIndex + 1)..(paragraphs.size - 1)) {
                                    val paragraphType =
                                        (paragraphs.get(index = index) as RichParagraph).type
                                    if (paragraphType !is OrderedList) break

                                    val orderedListParagraphType = paragraphType as OrderedList
                                    orderedListParagraphType.number =
                                        index - currentParagraphIndex

                                    // The start span is regenerated after the number changes and
                                    // keeps its previous text range.
                                    orderedListParagraphType.startRichSpan =
                                        orderedListParagraphType.getNewStartRichSpan_5zc_tL8(
                                            orderedListParagraphType.startRichSpan.textRange,
                                        )
                                }

                                val textFieldValue =
                                    this.state.`getTextFieldValue$richeditor_compose_release`()
                                val nextType =
                                    DefaultParagraph()
                                val nextTextFieldValue =
                                    this.state.updateParagraphType(
                                        paragraph = paragraph,
                                        paragraphType = nextType,
                                        textFieldValue = textFieldValue,
                                    )
                                // Unlike the bullet conversion in case 4, this value is stored
                                // without adjustOrderedListsNumbers, because the loop above has
                                // already renumbered the following items.
                                this.state.updateTextFieldValue(textFieldValue = nextTextFieldValue)
                            }
                        }
                    }
                }
            }
            Unit
        }

        6 -> {
            // The Code toggle works through the state's pending add and remove delegates. If the
            // current span style is Code, any pending Code addition is replaced by Default and
            // Code is queued for removal. Otherwise, any pending Code removal is cleared to
            // Default and a new Code is queued for addition.
            val removeSpanStyleKClass =
                this.state.`toRemoveRichSpanStyleKClass$delegate`
            val addRichSpanStyleDelegate = this.state.`toAddRichSpanStyle$delegate`
            val code = RichSpanStyle.Code()
            val codeClass =
                RichSpanStyle.Code::class
            if (this.state.currentRichSpanStyle::class == codeClass) {
                if (this.state.toAddRichSpanStyle::class == codeClass) {
                    addRichSpanStyleDelegate.value =
                        RichSpanStyle.Default
                }

                removeSpanStyleKClass.value =
                    codeClass
            } else {
                if (this.state.toRemoveRichSpanStyleKClass == codeClass) {
                    removeSpanStyleKClass.value =
                        RichSpanStyle.Default::class
                }

                addRichSpanStyleDelegate.value = code
            }

            // The pending change is applied to the text right away only when the selection covers
            // at least one character. With a collapsed cursor, it stays in the delegates.
            if (!this.state.`getTextFieldValue$richeditor_compose_release`().selection.collapsed) {
                this.state.applyRichSpanStyleToSelectedText()
            }
            Unit
        }

        else -> {
            // Fallback for codes above 6 and negative codes: returns the state's annotatedString
            // instead of Unit.
            this.state.annotatedString
        }
    }
}
