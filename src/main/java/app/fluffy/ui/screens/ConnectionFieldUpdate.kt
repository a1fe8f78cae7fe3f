/*
 * Turns one numeric field code into a single named argument of the model's update call, casting
 * the untyped value to that field's type.
 */
package app.fluffy.ui.screens

import app.fluffy.viewmodel.ConnectionsViewModel

internal class ConnectionFieldUpdate(
    private val model: ConnectionsViewModel,
    private val field: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Codes 0 to 9 each pick one field, and any other code, negatives included, sets
        // cleartextConfirmed. Codes 1 and the fallback need a Boolean and the rest need a String;
        // any other type throws ClassCastException at the cast.
        if (field == 0) {
            model.update(name = value as String)
        } else if (field == 1) {
            model.update(https = value as Boolean)
        } else if (field == 2) {
            model.update(host = value as String)
        } else if (field == 3) {
            model.update(portText = value as String)
        } else if (field == 4) {
            model.update(username = value as String)
        } else if (field == 5) {
            model.update(password = value as String)
        } else if (field == 6) {
            model.update(privateKeyPath = value as String)
        } else if (field == 7) {
            model.update(share = value as String)
        } else if (field == 8) {
            model.update(domain = value as String)
        } else if (field == 9) {
            model.update(startPath = value as String)
        } else {
            model.update(cleartextConfirmed = value as Boolean)
        }
    }
}
