/*
 * Builds the live stream detail view model from one caller-supplied Int. It adds the Android
 * context, the user, the photo path DAO and the chat repository, all resolved from the Koin scope.
 */
package app.di.community

import com.privovio.community.model.livestream.detail.chat.ChatRepository
import com.privovio.community.page.livestream.detail.LiveStreamDetailViewModel
import com.privovio.community.source.local.db.CommunityDatabase
import com.privovio.community.variable.User
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class LiveStreamDetailViewModelFactory : Function2<Scope, DefinitionParameters, LiveStreamDetailViewModel> {
  companion object {
    val instance = LiveStreamDetailViewModelFactory()
  }

  override fun invoke(p1: Scope, p2: DefinitionParameters): LiveStreamDetailViewModel {
    // The first definition parameter becomes roomId, so the caller must supply it as an Int.
    val messageId = p2.component1<Int>()
    // androidContext() only resolves if a context was registered with Koin when it started.
    val context = p1.androidContext()
    val user = p1.get<User>()
    val dao = p1.get<CommunityDatabase>().pathDao()
    val repository = p1.get<ChatRepository>()
    return LiveStreamDetailViewModel(
      context = context,
      user = user,
      photoPathDao = dao,
      roomId = messageId,
      chatRepository = repository
    )
  }
}
