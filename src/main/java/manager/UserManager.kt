package manager

/** The Aurora tab's name for the user store. */
typealias UserManager = app.util.dispatch.KeyValueStore
