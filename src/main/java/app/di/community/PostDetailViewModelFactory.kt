/*
 * Builds PostDetailViewModel from a ForumPost passed in by the caller, together with the user from
 * the scope and the post detail repository chosen by its community qualifier.
 */
package app.di.community

import com.privovio.community.di.COMMUNITY_POST_DETAIL_REPOSITORY
import com.privovio.community.model.postdetail.PostDetailRepository
import com.privovio.community.page.postdetail.PostDetailViewModel
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.ForumPost
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

class PostDetailViewModelFactory : Function2<Scope, DefinitionParameters, PostDetailViewModel> {
  companion object {
    val instance = PostDetailViewModelFactory()
  }

  override fun invoke(p1: Scope, p2: DefinitionParameters): PostDetailViewModel {
    // The post must be the first definition parameter, supplied by whoever requests this view
    // model. The scope does not provide it.
    val post = p2.component1<ForumPost>()
    val user = p1.get<User>()
    val model = p1.get<PostDetailRepository>(qualifier=COMMUNITY_POST_DETAIL_REPOSITORY)
    return PostDetailViewModel(
      user = user,
      repository = model,
      forumPost = post,
    )
  }
}
