package dialogs

/* The app's dialog builder and its buttons under this package's names. */
typealias AlertBuilder = de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.StyledDialog
typealias DialogButton = de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.DialogButton
typealias MessageDialog = de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.StyledDialog
