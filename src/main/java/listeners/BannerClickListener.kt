package listeners

/** An information banner's tap (kind 3, a StatusBannerHolder) is app/buy/packages/DialogClickListener.java. */
typealias BannerClickListener = app.buy.packages.DialogClickListener
