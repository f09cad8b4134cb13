/*
 * Hosts the community screen: onCreate copies launch arguments into the injected shared
 * preferences and reads the style, tab and video settings, and onViewCreated builds the enabled
 * tab pages into a ViewPager2 linked to a TabLayout. onActivityCreated then observes the view
 * model and starts the manager list fetch. The header image first shows the style's mainImage and
 * is replaced when the community data brings a header URL. Back presses go to the fragment of the
 * selected tab, and the back icon appears only when the host context implements
 * OnCommunityMainBackPressListener.
 */
package com.privovio.community.page.main

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.privovio.community.R
import com.privovio.community.analytics.LoggerAnalyticsAdapter
import com.privovio.community.di.COMMUNITY_MAIN_VIEWMODEL
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.page.video.VideoSource
import com.privovio.community.style.main.CommunityMainStyle
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.variable.CommunityTabSelect
import com.privovio.community.variable.CommunityUseParam
import com.privovio.community.variable.ForumPageSelect
import com.privovio.community.variable.forum.post.head.Author
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.orhanobut.logger.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import app.community.main.CommunityMainBackClickListener
import app.community.main.PageTabConfigurator

class CommunityMainFragment : Fragment(), BackPressesHandler {

    /**
     * Callback for the host context; onAttach picks it up when the context implements it, and its
     * presence alone decides whether the back icon is shown.
     */
    interface OnCommunityMainBackPressListener {
        fun onCommunityMainBackPress()
    }

    /**
     * main view model
     */
    private val mainViewModel: CommunityMainViewModel by viewModel(qualifier = COMMUNITY_MAIN_VIEWMODEL) {
        // These parameters are read only when the view model is first created, and
        // communityMainStyle is lateinit, so that first access must come after onCreate has set
        // the style; here it first happens in onActivityCreated.
        parametersOf(communityMainStyle.mainImage)
    }

    /**
     * View page adapter
     */
    private lateinit var pagerAdapter: CommunityFragmentPagerAdapter

    /**
     * 頁面顯示
     */
    private lateinit var tabSelect: CommunityTabSelect

    /**
     * 論壇頁面顯示
     */
    private var forumPageSelect: ForumPageSelect? = null

    /**
     * CommunityMain ui style
     */
    private lateinit var communityMainStyle: CommunityMainStyle

    /**
     * community main back press click listener
     */
    @JvmField internal var backPressListener: OnCommunityMainBackPressListener? = null

    /**
     * 影片來源
     */
    private var videoSource: VideoSource = VideoSource.Paid

    /**
     * common shared preferences
     */
    private val sharedPreferences: CommunitySharedPreferences by inject(qualifier = COMMUNITY_SHARED_PREFERENCES_NAME)

    /**
     * Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed, and they
     * are registered before getManagerList starts the fetch.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Errors from the manager list fetch are only logged; nothing is shown to the user.
        mainViewModel.fetchManagerListError.observe(viewLifecycleOwner) {
            Logger.d("fetchManagerListError $it")
        }

        // 監聽社團的設定變更，顯示社團header 圖片
        mainViewModel.community
            .observe(viewLifecycleOwner) { privilege ->
                privilege?.let { community ->
                    community.headerImageUrl?.let { url ->
                        Glide.with(this)
                            .load(url)
                            .centerInside()
                            .into(requireView().findViewById(R.id.community_header_imageView))
                    }
                }
            }

        // Starts the fetch that the fetchManagerListError observer above reports on.
        mainViewModel.getManagerList()
    }

    /**
     * A context that does not implement the listener leaves backPressListener as it is; onDetach
     * clears it again.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? OnCommunityMainBackPressListener)?.let { backPressListener = it }
    }

    /**
     * Returns true when this fragment is detached or being removed, or when no tab is selected
     * (position -1); otherwise the selected page decides.
     */
    override fun onBackPressed(): Boolean {
        if (isDetached || isRemoving) return true
        val tabLayout = requireView().findViewById<TabLayout>(R.id.community_main_tabLayout)
        val currentFragment =
            if (tabLayout.selectedTabPosition != -1)
                pagerAdapter.getItem(tabLayout.selectedTabPosition)
            else return true
        // Only a page fragment that implements BackPressFragment gets the press; any other page
        // yields true.
        return (currentFragment as? BackPressFragment)?.onBackPressed() ?: true
    }

    /**
     * Without arguments, only the style gets its default here; the preferences keep whatever
     * values they already hold.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            sharedPreferences.apply {
                // Missing keys fall back to defaults: appId 0, guid and providerAuthority empty
                // strings, communityChannelId -1.
                appId = bundle.getInt(COMMUNITY_MAIN_FRAGMENT_APP_ID_KEY)
                guid = bundle.getString(COMMUNITY_MAIN_FRAGMENT_GUID_KEY, "")

                communityChannelId = bundle.getLong(
                    COMMUNITY_COMMUNITY_ID_KEY,
                    -1
                )
                providerAuthority = bundle.getString(
                    COMMUNITY_COMMUNITY_PROVIDER_AUTHORITY_KEY,
                    ""
                )

                // Author fields are written only when an author was passed, so a launch without an
                // author keeps the previously stored authorId, profileUrl and displayName.
                val author: Author? = bundle.getParcelable(COMMUNITY_MAIN_FRAGMENT_AUTHOR_KEY)
                if (author != null) {
                    this.authorId = author.id
                    this.profileUrl = author.profileUrl
                    this.displayName = author.displayName
                }
                this.course = bundle.getString(COMMUNITY_KEY_COURSE_KEY, "")

                // Tags are passed as a string list in newInstance, so each tag comes back as it
                // was given, and an empty tag list comes back empty.
                this.notesTags = bundle.getStringArrayList(COMMUNITY_KEY_NOTES_TAGS)
                    ?: listOf()

                // A missing flag reads as false, so the user is treated as not pro.
                this.isProUser = bundle.getBoolean(COMMUNITY_KEY_IS_PRO_USER)

            }

            // Each settings object falls back to a default instance when its key is missing or
            // null; forum announcements and promotions then both default to false.
            communityMainStyle =
                bundle.getParcelable<CommunityMainStyle>(COMMUNITY_KEY_MAIN_STYLE) ?: CommunityMainStyle()
            tabSelect =
                bundle.getParcelable<CommunityTabSelect>(COMMUNITY_KEY_TAB_SELECT_KEY) ?: CommunityTabSelect()
            forumPageSelect =
                bundle.getParcelable<ForumPageSelect>(COMMUNITY_KEY_FORUM_PAGE_SELECT_KEY)
                    ?: ForumPageSelect(false, false)
            // The safe cast also covers a stored value of another type: anything that is not a
            // VideoSource becomes VideoSource.Paid.
            videoSource = bundle.getSerializable(COMMUNITY_KEY_VIDEO_SOURCE) as? VideoSource ?: VideoSource.Paid
        } else {
            communityMainStyle = CommunityMainStyle()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.community_fragment_community_main, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        backPressListener = null
    }

    /**
     * Pages are added in a fixed order (Forum, Photo, Writing, Video, LiveStream, Course),
     * skipping any whose flag is off; with only forum and video enabled the list is [Forum,
     * Video], so Video sits at index 1.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val page = mutableListOf<Page>()
        if (tabSelect.isShowForum) {
            page.add(
                Page.Forum(
                    isShowAnnouncement = forumPageSelect?.isShowAnnouncement ?: false,
                    isShowPromotions = forumPageSelect?.isShowPromotions ?: false,
                    forumStyle = communityMainStyle.forumStyle,
                    newPostStyle = communityMainStyle.newPostStyle
                )
            )
        }
        if (tabSelect.isShowPhoto) page.add(Page.Photo)
        if (tabSelect.isShowWriting) page.add(Page.Writing(communityMainStyle.writingStyle))
        if (tabSelect.isShowVideo) page.add(
            Page.Video(
                videoSource,
                communityMainStyle.videoStyle,
                tabSelect.promoteVideo
            )
        )
        if (tabSelect.isShowLiveStream) page.add(Page.LiveStream)
        if (tabSelect.isShowCourse) page.add(Page.Course)

        // The adapter must be set before setCurrentItem and before the TabLayoutMediator is
        // attached, since both rely on it.
        pagerAdapter = CommunityFragmentPagerAdapter(this, page)
        requireView().findViewById<ViewPager2>(R.id.community_child_fragment_viewPager2).apply {
            adapter = pagerAdapter
        }
        // The modulo wraps an index beyond the page count, for example selectedIdx 3 with two
        // pages selects index 1; false jumps there without a smooth scroll.
        requireView().findViewById<ViewPager2>(R.id.community_child_fragment_viewPager2)
            .setCurrentItem(
                tabSelect.selectedIdx % pagerAdapter.itemCount,
                false
            )

        // PageTabConfigurator receives the same page list as the adapter, so each tab lines up
        // with the page at its position.
        TabLayoutMediator(
            requireView().findViewById(R.id.community_main_tabLayout),
            requireView().findViewById(R.id.community_child_fragment_viewPager2),
            PageTabConfigurator(page)
        ).attach()
        requireView().findViewById<TabLayout>(R.id.community_main_tabLayout)
            .addOnTabSelectedListener(
                object : TabLayout.OnTabSelectedListener {
                    // An analytics event is logged only for tabs whose tag is a Page; unselecting
                    // or reselecting a tab logs nothing.
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        (tab?.tag as? Page)?.let {
                            LoggerAnalyticsAdapter.logEvent(it.getTabCommunityEvent())
                        }
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {

                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {

                    }

                })

        // onAttach runs before onViewCreated, so backPressListener is already known when
        // visibility is decided here.
        requireView().findViewById<ImageView>(R.id.main_back_imageView).apply {
            visibility = if (backPressListener != null)
                View.VISIBLE else View.GONE
        }
        requireView().findViewById<ImageView>(R.id.main_back_imageView)
            .setOnClickListener(CommunityMainBackClickListener(this))
        // The style holds color resource ids, which ContextCompat.getColor resolves against the
        // current context.
        requireView().findViewById<ConstraintLayout>(R.id.main_base_constraintLayout)
            .setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    communityMainStyle.backgroundColor
                )
            )
        requireView().findViewById<ImageView>(R.id.main_back_imageView)
            .setImageResource(communityMainStyle.mainBackImage)
        // titleText is set through setText, so it is used as a string resource id.
        requireView().findViewById<TextView>(R.id.page_name_textView).apply {
            setText(communityMainStyle.titleText)
            setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    communityMainStyle.titleTextColor
                )
            )
        }

        // The background color shows behind the image while it loads or where centerInside leaves
        // space; the image loaded here is replaced once the community observer receives a header
        // URL.
        requireView().findViewById<ImageView>(R.id.community_header_imageView).apply {
            setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    communityMainStyle.mainImageBackgroundColor
                )
            )
            Glide.with(this@CommunityMainFragment)
                .load(communityMainStyle.mainImage)
                .centerInside()
                .into(requireView().findViewById(R.id.community_header_imageView))
        }
    }

    companion object {
        /**
         * These keys are shared by newInstance and onCreate, so a key changed in one place must
         * change in both.
         */
        private const val COMMUNITY_MAIN_FRAGMENT_APP_ID_KEY = "community_main_fragment_appId"
        private const val COMMUNITY_MAIN_FRAGMENT_GUID_KEY = "community_main_fragment_guid"
        private const val COMMUNITY_MAIN_FRAGMENT_AUTHOR_KEY = "community_main_fragment_authorKey"
        private const val COMMUNITY_COMMUNITY_ID_KEY = "community_community_id_key"
        private const val COMMUNITY_COMMUNITY_PROVIDER_AUTHORITY_KEY =
            "community_community_provider_authority_key"
        private const val COMMUNITY_KEY_MAIN_STYLE = "community_main_style_key"
        private const val COMMUNITY_KEY_COURSE_KEY = "community_course_key"
        private const val COMMUNITY_KEY_FORUM_PAGE_SELECT_KEY = "community_forumPage_select_key"
        private const val COMMUNITY_KEY_TAB_SELECT_KEY = "community_tabSelect_key"
        private const val COMMUNITY_KEY_NOTES_TAGS = "community_notes_tags_key"
        private const val COMMUNITY_KEY_VIDEO_SOURCE = "community_video_source_key"
        private const val COMMUNITY_KEY_IS_PRO_USER = "community_is_pro_user_key"

        const val TAG = "community_main_fragment"
        /**
         * The returned fragment carries all settings as arguments, so it can be recreated by the
         * fragment manager with the same settings.
         */
        fun newInstance(param: CommunityUseParam): Fragment {
            val fragment = CommunityMainFragment()
            // The notes tags are copied into an ArrayList, the type onCreate reads back with
            // getStringArrayList.
            fragment.arguments = bundleOf(
                COMMUNITY_MAIN_FRAGMENT_APP_ID_KEY to param.appId,
                COMMUNITY_MAIN_FRAGMENT_GUID_KEY to param.guid,
                COMMUNITY_MAIN_FRAGMENT_AUTHOR_KEY to param.author,
                COMMUNITY_COMMUNITY_ID_KEY to param.communityId,
                COMMUNITY_COMMUNITY_PROVIDER_AUTHORITY_KEY to param.providerAuthority,
                COMMUNITY_KEY_COURSE_KEY to param.course,
                COMMUNITY_KEY_TAB_SELECT_KEY to param.tabSelect,
                COMMUNITY_KEY_FORUM_PAGE_SELECT_KEY to param.forumPageSelect,
                COMMUNITY_KEY_NOTES_TAGS to ArrayList<String>(param.notesTags),
                COMMUNITY_KEY_IS_PRO_USER to param.isProUser,
                COMMUNITY_KEY_MAIN_STYLE to param.mainStyle,
                COMMUNITY_KEY_VIDEO_SOURCE to param.videoSource,
            )
            return fragment
        }
    }
}
