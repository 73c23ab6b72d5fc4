/*
 * Stand-in for the app's native security library libmilavan-security.so, which the Weex page
 * container loads in its static initialiser. The library's checks (checkCheating, checkCheating2)
 * are declared but never called, so this library is empty: it only lets the class load.
 */
