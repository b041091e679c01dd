package host

/** Marks the activity that hosts the main tabs (MainActivity). */
interface MainHost
