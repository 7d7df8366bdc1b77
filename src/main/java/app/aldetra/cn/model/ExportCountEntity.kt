/*
 * Holds one count from the server, 0 when the field is absent.
 */
package app.aldetra.cn.model

class ExportCountEntity {
    var number = 0
}
