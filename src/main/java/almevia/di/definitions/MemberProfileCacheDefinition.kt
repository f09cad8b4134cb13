/*
 * Builds a MemberProfileCache on top of a SharedPreferences binding chosen by the
 * LOGIN_MEMBER_PROFILE_SHARED_PREF_NAMED qualifier, which keeps it apart from any other
 * SharedPreferences in Koin.
 */
package almevia.di.definitions

import android.content.SharedPreferences
import com.privovio.almevia.di.LOGIN_MEMBER_PROFILE_SHARED_PREF_NAMED
import com.privovio.almevia.util.MemberProfileCache
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * MemberProfileCache 依賴注入注册
 *
 */
internal object MemberProfileCacheDefinition : (Scope, DefinitionParameters) -> MemberProfileCache {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MemberProfileCache {
        // Without this qualifier, Koin would look for an unqualified SharedPreferences binding
        // instead of the member profile one.
        val sharePref = scope.get<SharedPreferences>(
            qualifier = LOGIN_MEMBER_PROFILE_SHARED_PREF_NAMED,
            parameters = null
        )
        return MemberProfileCache(sharePref)
    }
}
