package app.document.selection.initial

import app.countries.dialog.IdentificationSessionInitialFragment

/**
 * The initial screen of the legacy design, shown before document selection: the same issuing
 * country and terms form as [IdentificationSessionInitialFragment]. FragmentNavigator.showInitial
 * places it in the legacy container under the same tag, so removeInitial and
 * showDocumentSelectionReplacing find it like the other initial screen.
 */
class DocumentSelectionInitialFragment : IdentificationSessionInitialFragment()
