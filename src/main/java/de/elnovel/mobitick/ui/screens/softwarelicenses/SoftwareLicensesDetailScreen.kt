/*
 * Shows a scrollable detail screen for one software license package, with a bold title, a list of
 * licenses with tappable links, and a description. The public composable builds these three values
 * from the package and passes them to a private layout composable that holds no state of its own.
 * A tap on a link sends the link's string back up, where it is emitted as an OpenUrl event. The
 * builder extensions wrap each link in a "URL" annotation, which is how the click handler finds
 * the link at the tapped offset.
 */
package de.elnovel.mobitick.ui.screens.softwarelicenses

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.model.SoftwareLicensePackage
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.dpText
import kotlinx.coroutines.launch

@Composable
fun MTSoftwareLicensesDetailScreen(softwareLicensePackage: SoftwareLicensePackage) {
  // Null parts are dropped before joining, so project "okio", version null and year "2020" give
  // "okio - 2020".
  val title = listOfNotNull(
    softwareLicensePackage.project,
    softwareLicensePackage.version,
    softwareLicensePackage.year
  ).joinToString(" - ")

  val licenses = softwareLicensePackage.licensesAnnotatedString()

  // The list has at most one element, so a null description becomes an empty string.
  val description = listOfNotNull(
    softwareLicensePackage.description
  ).joinToString("\n\n")

  // The scope is remembered across recompositions and tied to this composable's time in the
  // composition.
  val coroutineScope = rememberCoroutineScope()

  MTSoftwareLicensesDetailScreen(title, licenses, description) {
    coroutineScope.launch {
      emitEvent(Event.OpenUrl(it))
    }
  }
}

@Composable
private fun MTSoftwareLicensesDetailScreen(
  title: String,
  licenses: AnnotatedString,
  description: String,
  onLinkClick: (String) -> Unit
) {
  val scrollState = rememberScrollState()
  Column(
    modifier = Modifier
      .verticalScroll(scrollState)
      .padding(16.dp),
    verticalArrangement = Arrangement.spacedBy(8.dp),
    horizontalAlignment = Alignment.Start
  ) {
    Text(
      title,
      color = MTTheme.colors.textPrimary,
      fontSize = 19.dpText(),
      fontWeight = FontWeight.Bold
    )
    // The handler receives the tapped character offset and takes the first "URL" annotation that
    // covers it, so a tap on plain text does nothing.
    ClickableText(text = licenses, onClick = {
      licenses
        .getStringAnnotations("URL", it, it)
        .firstOrNull()?.let {
          onLinkClick(it.item)
        }
    })
    Text(description)
  }
}

@Preview
@Composable
fun PreviewMTSoftwareLicensesDetailScreen() {
  // The link is built before MTTheme is entered.
  val licenses = with(AnnotatedString.Builder()) {
    addLink("https://developer.android.com/studio/terms")
    toAnnotatedString()
  }

  MTTheme {
    Surface {
      // The preview passes a click handler that does nothing.
      MTSoftwareLicensesDetailScreen(
        "Android Software Development Kit",
        licenses,
        "Terms and conditions\n\n" +
          "This is the Android Software Development Kit License Agreement\n\n" +
          "1. Introduction\n\n" +
          "1.1 The Android Software Development Kit " +
          "",
        {}
      )
    }
  }
}

@Composable
fun AnnotatedString.Builder.addLink(url: String) {
  // The annotation stays open over the styled URL until pop, which is needed so later appended
  // text is not tagged as part of the link.
  pushStringAnnotation("URL", url)
  withStyle(style = SpanStyle(color = MTTheme.colors.textLink, textDecoration = TextDecoration.Underline)) {
    append(url)
  }
  pop()
}

@Composable
fun AnnotatedString.Builder.addText(text: String) {
  withStyle(SpanStyle(color = MTTheme.colors.textPrimary)) {
    append(text)
  }
}

@Composable
fun SoftwareLicensePackage.licensesAnnotatedString(): AnnotatedString {
  return buildAnnotatedString {
    // The package URL comes first and is followed by a blank line, but only when it is not null or
    // blank.
    if (!url.isNullOrBlank()) {
      addLink(url)
      append("\n\n")
    }
    this@licensesAnnotatedString.licenses.forEach {
      addText(it.license + "\n")

      // A blank license URL skips the link, but the blank-line separator is still added after each
      // license.
      if (it.licenseUrl.isNotBlank()) {
        addLink(it.licenseUrl)
      }
      append("\n\n")
    }
  }
}
