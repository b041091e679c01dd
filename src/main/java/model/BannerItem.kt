package model

/** One page of the Sleep tab's banner; every page shows the same placeholder picture. */
class BannerItem
