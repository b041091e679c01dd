package entity

/** Row of the Room table `category` (id, name). */
class Category(@JvmField val id: Int, @JvmField val name: String?)
