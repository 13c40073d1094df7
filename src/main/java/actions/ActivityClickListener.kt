package actions

/** The blocked-users screen's right button (kind 2) is app/buy/packages/DialogClickListener.java. */
typealias ActivityClickListener = app.buy.packages.DialogClickListener
