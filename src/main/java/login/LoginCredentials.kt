/*
 * Captures the logged-in account name and password from RamStatic when constructed; later changes
 * to the login do not alter an existing instance.
 */
package login

import app.config.RamStatic
import java.io.Serializable

/**
 * 登录凭证类
 */
open class LoginCredentials : Serializable {
    val account: String = RamStatic.loginAccount.account
    val password: String? = RamStatic.loginAccount.password
}
