package manager

/** The Aurora tab's name for the current-mix store. */
typealias MixManager = app.util.dispatch.MixStorage
