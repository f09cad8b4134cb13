/*
 * Builds a linked WhiteListChecker chain: remote-config whitelist, guest check, bound-cellphone
 * check, paid-member check, then the article-creation whitelist backed by OceanWeb. Each link's
 * nextChecker points to the following link.
 */
package app.di.definitions2

import com.privovio.backend2.ocean.service.OceanWeb
import com.privovio.dalbetix.utils.CheckHasBindCellphone
import com.privovio.dalbetix.utils.CheckHasPaid
import com.privovio.dalbetix.utils.CheckInCreateArticleWhiteList
import com.privovio.dalbetix.utils.CheckIsGuest
import com.privovio.dalbetix.utils.CheckRemoteConfigWhitList
import com.privovio.dalbetix.utils.WhiteListChecker
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class WhiteListCheckerChainFactory : Function2<Scope, DefinitionParameters, WhiteListChecker> {
    override fun invoke(scope: Scope, params: DefinitionParameters): WhiteListChecker {

        // 先找 Remote Config whitelist
        val remoteConfigWhitList = CheckRemoteConfigWhitList().apply {

            // 再檢查是否為訪客
            val isGuest = CheckIsGuest().apply {

                // 檢查是否已綁定手機
                val checkHasBindCellphone = CheckHasBindCellphone().apply {

                    // 判斷是不是付費會員
                    val checkHasPaid = CheckHasPaid().apply {

                        // 最後檢查是否在發文白名單
                        nextChecker =
                            CheckInCreateArticleWhiteList(scope.get<OceanWeb>())
                    }

                    // The nested apply blocks wire the chain inside out: the innermost link is
                    // built first, and each outer block then assigns its finished child as
                    // nextChecker.
                    nextChecker = checkHasPaid
                }

                nextChecker = checkHasBindCellphone
            }

            nextChecker = isGuest
        }
        // Only the remote-config checker is returned; the other four links are reachable solely
        // through nextChecker.
        return remoteConfigWhitList
    }

    companion object {
        val instance = WhiteListCheckerChainFactory()
    }
}
