/*
 * Exposes the media-center backend to the app as RxJava Singles and one Completable, and turns
 * each raw string response into app models. All requests go through one lazily built Retrofit
 * service whose responses are plain strings. Each public method maps that string with either the
 * shared Gson instance or SportfiveApiParser. Club ids come from the club_id string resource or
 * from AppHelper.getCurrentClubId(). Some results are stored along the way: loadConfig writes
 * per-tournament season links through PreferenceUtils setters, whose getter counterparts build the
 * player-stats request paths, and the splash methods overwrite Splash.jpg in internal storage.
 * Poll votes carry an HMAC-SHA256 over a message built from the choice, the device uuid and a key
 * resource.
 */
package com.galvimex.rxmaster;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.Configuration;
import com.galvimex.andsportfive.bo.Magazine;
import com.galvimex.andsportfive.bo.Merchandising;
import com.galvimex.andsportfive.bo.RadioContainer;
import com.galvimex.andsportfive.bo.SocialStream;
import com.galvimex.andsportfive.bo.Video;
import com.galvimex.andsportfive.bo.calendar.CalendarEvent;
import com.galvimex.andsportfive.bo.calendar.CalendarLink;
import com.galvimex.andsportfive.bo.match.LiveMatch;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.andsportfive.bo.match.MatchEvent;
import com.galvimex.andsportfive.bo.news.News;
import com.galvimex.andsportfive.bo.news.NewsFilter;
import com.galvimex.andsportfive.bo.poll.Question;
import com.galvimex.andsportfive.bo.statistic.SeasonLinks;
import com.galvimex.andsportfive.bo.statistic.SeasonLinksWithTournametId;
import com.galvimex.andsportfive.push.GCMPrefsHelper;
import com.galvimex.andsportfive.util.AppHelper;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.service.MediaCenterAuthenticatorInterceptor;
import com.galvimex.rxmaster.service.MediaCenterService;
import com.galvimex.signretrofit.NetcoCurlInterceptor;
import com.galvimex.signretrofit.cache.interceptor.CacheControlInterceptor;
import com.galvimex.sportfive.deserializer.NewsDeserializer;
import com.galvimex.sportfive.model.coupons.CouponsContainer;
import com.galvimex.sportfive.model.coupons.CustomFieldsContainer;
import com.galvimex.sportfive.model.fairplay.FairplayContainer;
import com.galvimex.sportfive.model.gallery.Gallery;
import com.galvimex.sportfive.model.gallery.GalleryContainer;
import com.galvimex.sportfive.model.gallery.GalleryListContainer;
import com.galvimex.sportfive.model.matchdata.MatchData;
import com.galvimex.sportfive.model.matches.EPGContainer;
import com.galvimex.sportfive.model.matches.EPGMatch;
import com.galvimex.sportfive.model.matches.EPGModel;
import com.galvimex.sportfive.model.matchfacts.MatchFactsContainer;
import com.galvimex.sportfive.model.matchstatistics.MatchStatisticsContainer;
import com.galvimex.sportfive.model.news.NewsContainer;
import com.galvimex.sportfive.model.news.NewsModel;
import com.galvimex.sportfive.model.news.NewsModelImage;
import com.galvimex.sportfive.model.news.SingleNewsContainer;
import com.galvimex.sportfive.model.playerstats.PlayerStatsContainer;
import com.galvimex.sportfive.model.ranking.RankingContainer;
import com.galvimex.sportfive.model.ranking.RankingModel;
import com.galvimex.sportfive.model.splashBg.SplashBgContainer;
import com.galvimex.sportfive.model.squad.SquadContainer;
import com.galvimex.sportfive.model.squad.SquadModel;
import com.galvimex.sportfive.model.stream.StreamContainer;
import com.galvimex.sportfive.model.stream.StreamItemModel;
import com.galvimex.sportfive.model.video.VideoListContainer;
import com.galvimex.sportfive.model.video.VideoModel;
import com.galvimex.sportfive.model.web.SinglePageContainer;
import com.galvimex.sportfive.model.web.WebContainer;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.functions.Predicate;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Its only state is the application context and the cached service, so once getService has built
 * the service, every caller on any thread shares one Retrofit client.
 */
public class MediaCenterApiManager {
    private static final String LOG_TAG = MediaCenterApiManager.class.getName();

    private static final String ROUNDS = "rounds";
    private static final String MATCHES = "matches";
    private static final String DIVISIONS = "divisions";
    private static final String ID = "id";
    private static final String SEASON_ID = "season_id";
    private static final String TOURNAMENT_ID = "tournament_id";
    private static final String TOURNAMENT_NAME = "tournament_name";
    private static final String DATA = "data";
    private static final String PARAM_VOTE = "vote";
    private static final String PARAM_CHOICE_ID = "choice_id";
    private static final String PARAM_UUID = "uuid";
    private static final String PARAM_HMAC = "hmac";

    /**
     * Format of the signed vote message: the choice id, then the device uuid, then a third value
     * appended with no separator. getMessage fills it and getHmac signs the result.
     */
    private static final String MESSAGE_FORMAT = "vote[choice_id]=%s&vote[uuid]=%s%s";
    /**
     * The same algorithm name is passed to Mac.getInstance and to the SecretKeySpec, so the key
     * and the MAC agree on the algorithm.
     */
    private static final String ALGORITHM_HMAC_SHA_256 = "HmacSHA256";

    private final static String FEED_KEY = "data";
    /**
     * Group id sent by getRankingWithGroup. The other methods take a group id from the caller or
     * pass null.
     */
    public final static String GROUP_ID = "1000";
    /**
     * File name under context.getFilesDir(). getFile, getHerthaSplash and getSplash each delete
     * and rewrite this file, so whichever of them finishes last decides the stored splash image.
     */
    public static final String SPLASH_JPG = "Splash.jpg";

    /**
     * Holds the application context taken in the constructor, so the manager never keeps an
     * Activity alive. It serves resources, assets, the files directory and Glide.
     */
    private Context context;
    /**
     * Built on first use by getService and cleared by resetService. Read it only through
     * getService so the null check and the creation happen under the same lock.
     */
    private MediaCenterService mediaCenterService;

    /**
     * Shared by every Gson-based mapper in this class; Gson instances can be used from several
     * threads at once. The NewsDeserializer applies wherever Gson reaches a NewsModel, including
     * the news list inside NewsContainer.
     */
    public final static Gson GSON = new GsonBuilder()
            .registerTypeAdapter(NewsModel.class, new NewsDeserializer())
            .create();

    /**
     * Keeps only the application context. No network objects exist until the first request calls
     * getService.
     */
    public MediaCenterApiManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the service on the first call. The method is synchronized, so two threads calling at
     * the same moment build only one instance. The base URL is read at that moment, so a later
     * change of the stage preference takes effect only after resetService.
     */
    private synchronized MediaCenterService getService() {
        if (mediaCenterService == null) {
            mediaCenterService = createMediaCenterService(context);
        }
        return mediaCenterService;
    }

    /**
     * Drops the cached service so the next getService call builds a new OkHttp client and reads
     * the current base URL. Singles created before the reset already hold the old service and keep
     * using it.
     */
    public void resetService() {
        mediaCenterService = null;
    }

    /**
     * Adds an OkHttp disk cache of 10485760 bytes (10 × 1024 × 1024, i.e. 10 MiB) in a HttpCache
     * folder under the app cache directory.
     */
    private void createCacheForOkHTTP(OkHttpClient.Builder builder) {
        File cacheDir = new File(context.getApplicationContext().getCacheDir().getAbsolutePath(), "HttpCache");
        builder.cache(new Cache(cacheDir, 10485760L));
    }

    /**
     * Builds the Retrofit service from the context it is given. This is the only place where the
     * global RxJava error handler is touched and where the interceptor chain is assembled.
     */
    private MediaCenterService createMediaCenterService(Context context) {
        if (!context.getPackageName().endsWith("dev")) {
            // For any package name not ending in "dev", a global no-op handler is installed.
            // Errors that can no longer be delivered, such as a failure after the subscriber was
            // disposed, are then dropped instead of reaching the thread's uncaught exception
            // handler. Dev builds keep the default behavior.
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // undeliverable errors are ignored outside dev builds
                }
            });
        }

        final OkHttpClient.Builder newOkHttpClientBuilder = new OkHttpClient.Builder();

        // Interceptors run in the order they are added: authentication, then cache control with
        // last-modified handling, then the curl-style logger with base logging and response bodies
        // switched off.
        newOkHttpClientBuilder.addInterceptor(new MediaCenterAuthenticatorInterceptor(context));
        newOkHttpClientBuilder.addInterceptor(new CacheControlInterceptor.Builder(context).lastModifed(true).build());
        newOkHttpClientBuilder.addInterceptor(new NetcoCurlInterceptor.Builder()
                .enableBaseLogging(false)
                .enableResponseBody(false)
                .build());

        // The call adapter subscribes every call on Schedulers.io(), so callers need no
        // subscribeOn for the network work. The scalars converter hands each body over as a
        // String, which is why every method below parses the text itself.
        return new Retrofit.Builder()
                .baseUrl(getMediaCenterBaseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(newOkHttpClientBuilder.build())
                .build()
                .create(MediaCenterService.class);
    }

    /**
     * Chooses the stage or production base URL resource from PreferenceUtils.shouldUseStage(). It
     * is read only while the service is being built.
     */
    private String getMediaCenterBaseUrl() {
        return PreferenceUtils.shouldUseStage() ? context.getString(R.string.mediacenter_base_url_stage)
                : context.getString(R.string.mediacenter_base_url_prod);
    }

    public Single<StreamContainer> getHomeStream(final String clubId, final String langCode) {
        // getService() runs when this method is called, not on subscription, so a missing service
        // is built on the caller's thread.
        return getService().getHomeStream(clubId, langCode).map(new Function<String, StreamContainer>() {
            @Override
            public StreamContainer apply(String s) throws Exception {
                // A malformed body makes Gson throw, and map reports that throw as an error of the
                // Single. The same holds for every Gson-based mapper below.
                return GSON.fromJson(s, StreamContainer.class);
            }
        });
    }

    /**
     * Uses the same request as getHomeStream. The item list is flattened into single items, every
     * item whose isTwitter() is true is dropped, and the rest are collected back into a list. The
     * original order is kept because the one list is emitted synchronously by fromIterable. An
     * empty stream gives an empty list.
     */
    public Single<List<StreamItemModel>> getHomeStreamWithoutTweeter(final String clubId, final String langCode) {
        return getService().getHomeStream(clubId, langCode).map(new Function<String, List<StreamItemModel>>() {
            @Override
            public List<StreamItemModel> apply(String s) throws Exception {
                return GSON.fromJson(s, StreamContainer.class).getStreamItemModels();
            }
        }).toObservable().flatMap(new Function<List<StreamItemModel>, ObservableSource<StreamItemModel>>() {
            @Override
            public ObservableSource<StreamItemModel> apply(List<StreamItemModel> streamItemModels) throws Exception {
                return Observable.fromIterable(streamItemModels);
            }
        }).filter(new Predicate<StreamItemModel>() {
            @Override
            public boolean test(StreamItemModel streamItemModel) throws Exception {
                return !streamItemModel.isTwitter();
            }
        }).toList();
    }

    /**
     * Takes the club id from the club_id resource rather than from AppHelper.getCurrentClubId().
     * Every method below that reads R.string.club_id works the same way.
     */
    public Single<CouponsContainer> getCoupons() {
        String clubId = context.getString(R.string.club_id);
        return getService().getCoupons(clubId)
                .map(new Function<String, CouponsContainer>() {
                    @Override
                    public CouponsContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, CouponsContainer.class);
                    }
                });
    }

    public Single<CustomFieldsContainer> getCustomFields() {
        String clubId = context.getString(R.string.club_id);
        return getService().getCustomFields(clubId)
                .map(new Function<String, CustomFieldsContainer>() {
                    @Override
                    public CustomFieldsContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, CustomFieldsContainer.class);
                    }
                });
    }

    @Deprecated
    public Single<GalleryListContainer> getGallery() {
        // Deprecated: returns the whole container parsed with Gson. getGalleryList builds on this
        // request.
        String clubId = context.getString(R.string.club_id);
        return getService().getGallery(clubId)
                .map(new Function<String, GalleryListContainer>() {
                    @Override
                    public GalleryListContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, GalleryListContainer.class);
                    }
                });
    }

    public Single<List<Gallery>> getGalleryList() {
        // Unwraps getGalleries from getGallery's container, so it shares that method's request and
        // error behavior.
        return getGallery().map(new Function<GalleryListContainer, List<Gallery>>() {
            @Override
            public List<Gallery> apply(GalleryListContainer galleryListContainer) throws Exception {
                return galleryListContainer.getGalleries();
            }
        });
    }

    public Single<List<VideoModel>> getVideoList(int offset, int length) {
        // Delegates with an empty humanId.
        return getVideoList(offset, length, "");
    }

    public Single<List<VideoModel>> getVideoList(int offset, int length, String humanId) {
        // Takes the club id from AppHelper.getCurrentClubId() rather than from the resource.
        // Offset and length are passed through unchanged.
        return getService().getVideoList(AppHelper.getCurrentClubId(), offset, length, humanId)
                .map(new Function<String, List<VideoModel>>() {
                    @Override
                    public List<VideoModel> apply(String s) throws Exception {
                        return GSON.fromJson(s, VideoListContainer.class).getVideos();
                    }
                });
    }

    public Single<List<Video>> getVideoListOld(int offset, int length) {
        // Same request as getVideoList with an empty humanId, but parsed by
        // SportfiveApiParser.parseVideosOld into the older Video model.
        return getService().getVideoList(AppHelper.getCurrentClubId(), offset, length, "")
                .map(new Function<String, List<Video>>() {
                    @Override
                    public List<Video> apply(String s) throws Exception {
                        return SportfiveApiParser.parseVideosOld(s);
                    }
                });
    }

    public Single<List<Video>> getCachedVideoListOld(int offset, int length) {
        // Cached-endpoint variant of getVideoListOld. It sends no humanId.
        return getService().getCachedVideoList(AppHelper.getCurrentClubId(), offset, length)
                .map(new Function<String, List<Video>>() {
                    @Override
                    public List<Video> apply(String s) throws Exception {
                        return SportfiveApiParser.parseVideosOld(s);
                    }
                });
    }

    public Single<List<NewsModel>> getNewsList(int offset, int length) {
        // Returns only the news list from the Gson container. The pagination values are passed
        // through unchanged.
        return getService().getNews(AppHelper.getCurrentClubId(), offset, length)
                .map(new Function<String, List<NewsModel>>() {
                    @Override
                    public List<NewsModel> apply(String s) throws Exception {
                        return GSON.fromJson(s, NewsContainer.class).getNewsList();
                    }
                });
    }

    public Single<List<NewsModel>> getNewsWithToken(int offset, int length, String pushId) {
        // Parses the same way as getNewsList. The push id goes to getNewsWithToken together with
        // the paging values.
        return getService().getNewsWithToken(AppHelper.getCurrentClubId(), offset, length, pushId)
                .map(new Function<String, List<NewsModel>>() {
                    @Override
                    public List<NewsModel> apply(String s) throws Exception {
                        return GSON.fromJson(s, NewsContainer.class).getNewsList();
                    }
                });
    }

    @Deprecated
    public Single<NewsContainer> getNews(String clubId, int offset, int length) {
        // Takes an explicit club id and returns the whole container rather than just the list.
        return getService().getNews(clubId, offset, length).map(new Function<String, NewsContainer>() {
            @Override
            public NewsContainer apply(String s) throws Exception {
                return GSON.fromJson(s, NewsContainer.class);
            }
        });
    }

    public Single<SquadContainer> getSquad(int tournamentId, long teamId, String groupId) {
        // groupId may be null; the two-argument overload passes null.
        return getService()
                .getSquad(tournamentId, teamId, groupId)
                .map(new Function<String, SquadContainer>() {
                    @Override
                    public SquadContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, SquadContainer.class);
                    }
                });
    }

    public Single<SquadContainer> getSquad(int tournamentId, long teamId) {
        return getSquad(tournamentId, teamId, null);
    }

    public Single<List<SquadModel>> getSquadList(int tournamentId, long teamId) {
        // Unwraps the squad list from getSquad with no group.
        return getSquad(tournamentId, teamId).map(new Function<SquadContainer, List<SquadModel>>() {
            @Override
            public List<SquadModel> apply(SquadContainer squadContainer) throws Exception {
                return squadContainer.getSquadList();
            }
        });
    }

    public Single<SingleNewsContainer> getSingleNews(String clubId, String newsId) {
        // Both ids are passed straight through; the body is parsed with Gson into a
        // SingleNewsContainer.
        return getService().getSingleNews(clubId, newsId)
                .map(new Function<String, SingleNewsContainer>() {
                    @Override
                    public SingleNewsContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, SingleNewsContainer.class);
                    }
                });
    }

    public Single<WebContainer> getWebPage(String clubId) {
        // Lists the pages of the given club.
        return getService().getPages(clubId).map(new Function<String, WebContainer>() {
            @Override
            public WebContainer apply(String s) throws Exception {
                return GSON.fromJson(s, WebContainer.class);
            }
        });
    }

    public Single<WebContainer> getWebPage() {
        String clubId = context.getString(R.string.club_id);
        // Same request as getWebPage(String) with the club id taken from the resource.
        return getService().getPages(clubId).map(new Function<String, WebContainer>() {
            @Override
            public WebContainer apply(String s) throws Exception {
                return GSON.fromJson(s, WebContainer.class);
            }
        });
    }

    public Single<SinglePageContainer> getWebPage(String clubId, String pageId) {
        // Fetches one page by id and parses it into a SinglePageContainer.
        return getService().getPage(clubId, pageId)
                .map(new Function<String, SinglePageContainer>() {
                    @Override
                    public SinglePageContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, SinglePageContainer.class);
                    }
                });
    }

    public Single<Merchandising> getMerchandising(final String pageId) {
        // Parses the page with SportfiveApiParser.parseMerchandising and stamps the page id into
        // name. Any failure, whether from the network or from parsing, is replaced by an empty
        // Merchandising whose name is still the page id, so subscribers never see an error from
        // this Single.
        return getService().getPage(AppHelper.getCurrentClubId(), pageId).map(new Function<String, Merchandising>() {
            @Override
            public Merchandising apply(String s) throws Exception {
                Merchandising merchandising = SportfiveApiParser.parseMerchandising(s);
                merchandising.name = pageId;
                return merchandising;
            }
        }).onErrorResumeNext(new Function<Throwable, SingleSource<Merchandising>>() {
            @Override
            public SingleSource<Merchandising> apply(Throwable throwable) throws Exception {
                Merchandising merchandising = new Merchandising();
                merchandising.name = pageId;
                return Single.just(merchandising);
            }
        });
    }

    public Single<GalleryContainer> getGalleryDetail(long id, int page) {
        // Reads the club_id resource and delegates to the deprecated overload.
        return getGalleryDetail(context.getString(R.string.club_id), id, page);
    }

    @Deprecated
    public Single<GalleryContainer> getGalleryDetail(String clubId, long id, int page) {
        // Page size is fixed at 25 images per request; page chooses which block is returned.
        return getService().getGalleryDetail(clubId, id, page, 25)
                .map(new Function<String, GalleryContainer>() {
                    @Override
                    public GalleryContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, GalleryContainer.class);
                    }
                });
    }

    public Single<List<NewsModelImage>> getGalleryDetailList(String clubId, long id, int page) {
        // Same request as getGalleryDetail, unwrapped to the image list. Any failure becomes an
        // empty list, so callers cannot tell an error from an empty gallery.
        return getService().getGalleryDetail(clubId, id, page, 25)
                .map(new Function<String, GalleryContainer>() {
                    @Override
                    public GalleryContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, GalleryContainer.class);
                    }
                })
                .map(new Function<GalleryContainer, List<NewsModelImage>>() {
                    @Override
                    public List<NewsModelImage> apply(GalleryContainer galleryContainer) throws Exception {
                        return galleryContainer.getImages();
                    }
                }).onErrorResumeNext(Single.<List<NewsModelImage>>just(Collections.<NewsModelImage>emptyList()));
    }

    public Single<PlayerStatsContainer> getPlayerGoalsWithGroup(int tournamentId, int page, int limit,
                                                                String groupId) {
        // The path is the goal-getter link that PreferenceUtils holds for this tournament plus
        // ".json"; a link "a/b" gives "a/b.json". saveLinks, called from loadConfig, writes these
        // links through setLinkGoalScorer for each tournament id.
        String path = PreferenceUtils.getLinkGoalScorer(tournamentId) + ".json";
        return getService().getPlayerGoals(path, page, limit, groupId)
                .map(new Function<String, PlayerStatsContainer>() {
                    @Override
                    public PlayerStatsContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, PlayerStatsContainer.class);
                    }
                });
    }

    public Single<PlayerStatsContainer> getPlayerGoals(int tournamentId, int page, int limit) {
        // Same path as getPlayerGoalsWithGroup, sent with a null group.
        String path = PreferenceUtils.getLinkGoalScorer(tournamentId) + ".json";

        return getService().getPlayerGoals(path, page, limit, null)
                .map(new Function<String, PlayerStatsContainer>() {
                    @Override
                    public PlayerStatsContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, PlayerStatsContainer.class);
                    }
                });
    }

    public Single<PlayerStatsContainer> getPlayerGoals(int tournamentId, int page, int limit, String groupId) {
        return getPlayerGoals(tournamentId, page, limit, groupId, null);
    }

    public Single<PlayerStatsContainer> getPlayerGoals(int tournamentId, int page, int limit,
                                                       String clubId, String groupId) {
        // Team variant: clubId and groupId go to getPlayerGoalsForTeam, and either may be null.
        String path = PreferenceUtils.getLinkGoalScorer(tournamentId) + ".json";
        return getService().getPlayerGoalsForTeam(path, page, limit, clubId, groupId)
                .map(new Function<String, PlayerStatsContainer>() {
                    @Override
                    public PlayerStatsContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, PlayerStatsContainer.class);
                    }
                });
    }


    public Single<PlayerStatsContainer> getPlayerScrores(int tournamentId, int page, int limit) {
        // Like getPlayerGoals, but the path comes from the scorer link instead of the goal-getter
        // link. The request still goes through the service's getPlayerGoals.
        String path = PreferenceUtils.getLinkScorer(tournamentId) + ".json";
        return getService().getPlayerGoals(path, page, limit, null)
                .map(new Function<String, PlayerStatsContainer>() {
                    @Override
                    public PlayerStatsContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, PlayerStatsContainer.class);
                    }
                });
    }

    public Single<PlayerStatsContainer> getPlayerScroresWithGroup(int tournamentId, int page, int limit, String groupId) {
        // Scorer path with a caller-supplied group, sent through the service's getPlayerGoals.
        String path = PreferenceUtils.getLinkScorer(tournamentId) + ".json";
        return getService().getPlayerGoals(path, page, limit, groupId)
                .map(new Function<String, PlayerStatsContainer>() {
                    @Override
                    public PlayerStatsContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, PlayerStatsContainer.class);
                    }
                });
    }

    public Single<PlayerStatsContainer> getPlayerScrores(int tournamentId, int page, int limit, String groupId) {
        return getPlayerScrores(tournamentId, page, limit, groupId, null);
    }

    public Single<PlayerStatsContainer> getPlayerScrores(int tournamentId, int page, int limit,
                                                         String clubId, String groupId) {
        // Scorer path sent through getPlayerGoalsForTeam with the given club and group.
        String path = PreferenceUtils.getLinkScorer(tournamentId) + ".json";
        return getService().getPlayerGoalsForTeam(path, page, limit, clubId, groupId)
                .map(new Function<String, PlayerStatsContainer>() {
                    @Override
                    public PlayerStatsContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, PlayerStatsContainer.class);
                    }
                });
    }

    public Single<RankingContainer> getRanking(int tournamentId) {
        // Current-season ranking with no group.
        return getRanking(tournamentId, "current_season");
    }

    public Single<RankingContainer> getRankingWithGroup(int tournamentId) {
        // Current-season ranking restricted to GROUP_ID.
        return getRanking(tournamentId, "current_season", GROUP_ID);
    }

    public Single<RankingContainer> getRanking(int tournamentId, String timeline) {
        return getRanking(tournamentId, timeline, null);
    }

    public Single<RankingContainer> getRanking(int tournamentId, String timeline, String groupId) {
        // The timeline string and the possibly null group are passed unchanged.
        return getService().getRanking(tournamentId, timeline, groupId)
                .map(new Function<String, RankingContainer>() {
                    @Override
                    public RankingContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, RankingContainer.class);
                    }
                });
    }

    public Single<List<RankingModel>> getRankingList(int tournamentId) {
        // Unwraps the ranking list. Any error, including a parse failure, becomes an empty list.
        // The fallback list is created once when this chain is assembled, so repeated failing
        // subscriptions to the same Single receive the same list object.
        return getRanking(tournamentId)
                .map(new Function<RankingContainer, List<RankingModel>>() {
                    @Override
                    public List<RankingModel> apply(RankingContainer container) throws Exception {
                        return container.getRankingModelList();
                    }
                })
                .onErrorResumeNext(Single.just(new ArrayList<RankingModel>()));
    }

    public Single<FairplayContainer> getFairplay(int tournamentId) {
        // Fair-play data for the tournament, parsed with Gson.
        return getService().getFairplay(tournamentId)
                .map(new Function<String, FairplayContainer>() {
                    @Override
                    public FairplayContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, FairplayContainer.class);
                    }
                });
    }

    public Single<MatchStatisticsContainer> getMatchStatistics(long matchId) {
        return getService().getMatchStatistics(matchId)
                .map(new Function<String, MatchStatisticsContainer>() {
                    @Override
                    public MatchStatisticsContainer apply(String s) throws Exception {
                        // Logs the full response body at debug level before parsing.
                        Log.d("IM HERE", s);
                        return GSON.fromJson(s, MatchStatisticsContainer.class);
                    }
                });
    }

    public Single<List<Match>> getTournamentMatches(int tournamentId,
                                                    int next,
                                                    int previous) {
        return getTournamentMatches(tournamentId, next, previous, null);
    }

    public Single<List<Match>> getTournamentMatches(int tournamentId,
                                                    int next,
                                                    int previous,
                                                    String groupId) {
        // The LinkedHashMap keeps insertion order, so the parameters go out as club_id, previous,
        // next. Zero or negative counts are left out: next=3 and previous=0 send only club_id and
        // next=3, and getTournamentMatches(id) sends club_id alone.
        String clubId = context.getString(R.string.club_id);
        Map<String, String> querys = new LinkedHashMap<>();
        querys.put("club_id", clubId);
        if (previous > 0) {
            querys.put("previous", String.valueOf(previous));
        }
        if (next > 0) {
            querys.put("next", String.valueOf(next));
        }
        return getService().getTournamentMatches(
                tournamentId, querys, groupId)
                .map(new Function<String, List<Match>>() {
                    @Override
                    public List<Match> apply(String s) throws Exception {
                        // Tournament match lists go through parseMatchesForTournament, while the
                        // club-wide match lists below use parseAllMatches.
                        return SportfiveApiParser.parseMatchesForTournament(s);
                    }
                });
    }

    public Single<List<Match>> getAllTeamMatches() {
        return getAllTeamMatches(null);
    }

    public Single<List<Match>> getAllTeamMatches(String groupId) {
        String clubId = context.getString(R.string.club_id);
        // Logs the raw body, then parses it with parseAllMatches.
        return getService().getAllTeamMatches(
                clubId, groupId)
                .map(new Function<String, List<Match>>() {
                    @Override
                    public List<Match> apply(String s) throws Exception {
                        Log.d("uuu", "s is " + s);
                        return SportfiveApiParser.parseAllMatches(s);
                    }
                });
    }

    public Single<List<Match>> getAllTeamMatches(int teamId) {
        return getAllTeamMatches(teamId, null);
    }

    public Single<List<Match>> getAllTeamMatches(int teamId, String groupId) {
        String clubId = context.getString(R.string.club_id);
        // Team-specific variant; the team id is passed between the club id and the group.
        return getService().getAllTeamMatches(clubId, teamId, groupId)
                .map(new Function<String, List<Match>>() {
                    @Override
                    public List<Match> apply(String s) throws Exception {
                        Log.d("uuu", "s is " + s);
                        return SportfiveApiParser.parseAllMatches(s);
                    }
                });
    }

    public Single<List<EPGModel>> getEPGs(String clubId, String tag) {
        // EPG entries for the club and tag, parsed with Gson and unwrapped to the model list.
        return getService().getEPG(clubId, tag)
                .map(new Function<String, EPGContainer>() {
                    @Override
                    public EPGContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, EPGContainer.class);
                    }
                })
                .map(new Function<EPGContainer, List<EPGModel>>() {
                    @Override
                    public List<EPGModel> apply(EPGContainer epgContainer) throws Exception {
                        return epgContainer.getEpgModels();
                    }
                });
    }

    public Single<List<EPGMatch>> getEPGMatches(int next, int previous, int tournamentId, String tag) {
        String clubId = context.getString(R.string.club_id);
        // Requests the matches and the EPG entries and pairs them: each Match becomes an EPGMatch
        // built with the whole EPG list. An EPG failure is replaced by an empty list so the
        // matches still arrive; a match failure fails the result. For example, three matches and
        // two EPG entries give three EPGMatch objects, each seeing both entries.
        return Single.zip(getMatches(next, previous, tournamentId),
                getEPGs(clubId, tag).onErrorResumeNext(
                        Single.<List<EPGModel>>just(Collections.<EPGModel>emptyList())),
                new BiFunction<List<Match>, List<EPGModel>, List<EPGMatch>>() {
                    @Override
                    public List<EPGMatch> apply(List<Match> matches, List<EPGModel> epgModels) throws Exception {
                        // The three ints pick the getMatches overload that takes a tournament id,
                        // so tournament_ids[] is sent when tournamentId is greater than 0.
                        List<EPGMatch> epgMatches = new ArrayList<EPGMatch>();
                        for (Match match : matches) {
                            epgMatches.add(new EPGMatch(match, epgModels));
                        }
                        return epgMatches;
                    }
                });
    }

    public Single<List<Match>> getMatches() {
        return getMatches(0, 0);
    }

    public Single<List<Match>> getMatches(int next,
                                          int previous) {
        // null cannot be an int, so this call picks the String groupId overload, not the one that
        // takes a tournament id.
        return getMatches(next, previous, null);
    }

    /**
     * Same query construction as getTournamentMatches. getMatches() passes 0, 0, so no paging keys
     * are sent at all.
     */
    public Single<List<Match>> getMatches(int next,
                                          int previous,
                                          String groupId) {
        String clubId = context.getString(R.string.club_id);
        Map<String, String> querys = new LinkedHashMap<>();
        if (previous > 0) {
            querys.put("previous", String.valueOf(previous));
        }
        if (next > 0) {
            querys.put("next", String.valueOf(next));
        }
        // Unlike getTournamentMatches, the club id goes to getPrevNextMatches as its own argument
        // rather than as a map entry.
        return getService().getPrevNextMatches(
                clubId, querys, groupId)
                .map(new Function<String, List<Match>>() {
                    @Override
                    public List<Match> apply(String s) throws Exception {
                        Log.d("uuu", "s is " + s);
                        return SportfiveApiParser.parseAllMatches(s);
                    }
                });
    }

    public Single<List<Match>> getMatches(int next,
                                          int previous,
                                          int tournamentId) {
        // Delegates with a null group to the four-argument overload.
        return getMatches(next, previous, tournamentId, null);
    }

    /**
     * tournament_ids[] is added only for a positive id.
     */
    public Single<List<Match>> getMatches(int next,
                                          int previous,
                                          int tournamentId,
                                          String groupId) {
        String clubId = context.getString(R.string.club_id);
        Map<String, String> querys = new LinkedHashMap<>();
        if (previous > 0) {
            querys.put("previous", String.valueOf(previous));
        }
        if (next > 0) {
            querys.put("next", String.valueOf(next));
        }
        if (tournamentId > 0) {
            // For example, next=2, previous=1 and tournamentId=7 send previous=1, next=2 and
            // tournament_ids[]=7, in that order.
            querys.put("tournament_ids[]", String.valueOf(tournamentId));
        }

        return getService().getPrevNextMatches(
                clubId, querys, groupId)
                .map(new Function<String, List<Match>>() {
                    @Override
                    public List<Match> apply(String s) throws Exception {
                        Log.d("uuu", "s is " + s);
                        return SportfiveApiParser.parseAllMatches(s);
                    }
                });
    }


    public Single<List<Match>> getTournamentMatches(int tournamentId) {
        // Three ints pick the next/previous overload with both counts at zero, so only club_id is
        // sent.
        return getTournamentMatches(tournamentId, 0, 0);
    }

    public Single<RadioContainer> checkRadio(String link) {
        // The link is handed to the service as given, and the body is parsed into a
        // RadioContainer.
        return getService().checkRadio(link)
                .map(new Function<String, RadioContainer>() {
                    @Override
                    public RadioContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, RadioContainer.class);
                    }
                });
    }


    public Single<List<Match>> getTournamentMatches(int tournamentId,
                                                    int roundNo) {
        // null forces the (int, int, String) round overload here, so roundNo is sent as round and
        // not as a next count.
        return getTournamentMatches(tournamentId, roundNo, null);
    }

    public Single<List<Match>> getTournamentMatches(int tournamentId,
                                                    int roundNo,
                                                    String groupId) {

        Map<String, String> querys = new LinkedHashMap<>();
        // round is always sent, even when it is 0, and no club_id is added, unlike the
        // next/previous variant. roundNo=5 sends only round=5.
        querys.put("round", String.valueOf(roundNo));


        return getService().getTournamentMatches(
                tournamentId, querys, groupId)
                .map(new Function<String, List<Match>>() {
                    @Override
                    public List<Match> apply(String s) throws Exception {
                        return SportfiveApiParser.parseMatchesForTournament(s);
                    }
                });
    }

    public Single<List<Match>> getJourneyMatches(int tournamentId,
                                                 int journeyNo) {
        return getJourneyMatches(tournamentId, journeyNo, null);
    }

    public Single<List<Match>> getJourneyMatches(int tournamentId,
                                                 int journeyNo,
                                                 String groupId) {
        // The journey number and group go to the service directly; the result is parsed as a
        // tournament match list.
        return getService().getJourneyMatches(tournamentId, journeyNo, groupId)
                .map(new Function<String, List<Match>>() {
                    @Override
                    public List<Match> apply(String s) throws Exception {
                        return SportfiveApiParser.parseMatchesForTournament(s);
                    }
                });
    }

    public Single<LiveMatch> getMatchDetails(long matchId) {
        // Parses the match details into a LiveMatch.
        return getService().getMatchDetails(matchId)
                .map(new Function<String, LiveMatch>() {
                    @Override
                    public LiveMatch apply(String s) throws Exception {
                        return SportfiveApiParser.parseMatchesForMatchDetails(s);
                    }
                });
    }

    public Single<MatchFactsContainer> getMatchFacts(long matchId) {
        // Uses the same endpoint as getMatchDetails but parses it with Gson into a different
        // model. Calling both makes two requests.
        return getService().getMatchDetails(matchId)
                .map(new Function<String, MatchFactsContainer>() {
                    @Override
                    public MatchFactsContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, MatchFactsContainer.class);
                    }
                });
    }

    public Single<List<MatchEvent>> getMatchEventLiveTicker(long matchId) {
        // Delegates with an empty language.
        return getMatchEventLiveTicker(matchId, "");
    }

    public Single<List<MatchEvent>> getMatchEventLiveTicker(long matchId, String lang) {
        String clubId = context.getString(R.string.club_id);
        // Sends the club id from the resource together with the match id and language.
        return getService().getMatchEventWithConfig(clubId, matchId, lang)
                .map(new Function<String, List<MatchEvent>>() {
                    @Override
                    public List<MatchEvent> apply(String s) throws Exception {
                        return SportfiveApiParser.parseMatchEventForLiveTicker(s);
                    }
                });
    }


    public Single<List<MatchEvent>> getHighlights(long matchId, final boolean isAllEvents) {
        // Built on the empty-language ticker. Goals, cards and substitutions always pass.
        // Penalties, corners, game end, comments and attendance figures pass only when isAllEvents
        // is true, and all other events are dropped in order. With isAllEvents false, [goal,
        // corner, card] becomes [goal, card].
        return getMatchEventLiveTicker(matchId)
                .toObservable()
                .flatMap(new Function<List<MatchEvent>, ObservableSource<MatchEvent>>() {
                    @Override
                    public ObservableSource<MatchEvent> apply(List<MatchEvent> matchEvents) throws Exception {
                        return Observable.fromIterable(matchEvents);
                    }
                })
                .filter(new Predicate<MatchEvent>() {
                    @Override
                    public boolean test(MatchEvent matchEvent) throws Exception {
                        return matchEvent.isGoal() || matchEvent.isCard() || matchEvent.isSubstitution() ||
                                (isAllEvents && (
                                        matchEvent.isPenalty() || matchEvent.isCornerEvent() ||
                                                matchEvent.isGameEnd() || matchEvent.isCommentEvent() ||
                                                matchEvent.isAttendanceFigureEvent())
                                );
                    }
                })
                .toList();
    }


    public Single<MatchData> getEventsWithConfig(long idMatch) {
        // Combines the configuration and the empty-language ticker. The call adapter subscribes
        // both requests on io, so they can run at the same time. A result arrives only when both
        // succeed, and either failing fails the whole.
        return Single.zip(getMatchEventConfig(idMatch),
                getMatchEventLiveTicker(idMatch), new BiFunction<Configuration, List<MatchEvent>, MatchData>() {
                    @Override
                    public MatchData apply(Configuration configuration, List<MatchEvent> matchEvents) throws Exception {
                        return new MatchData(configuration, matchEvents);
                    }
                });
    }

    public Single<MatchData> getEventsWithConfig(long idMatch, String tag) {
        // Same pairing, but tag is forwarded as the lang argument of getMatchEventLiveTicker.
        return Single.zip(getMatchEventConfig(idMatch),
                getMatchEventLiveTicker(idMatch, tag), new BiFunction<Configuration, List<MatchEvent>, MatchData>() {
                    @Override
                    public MatchData apply(Configuration configuration, List<MatchEvent> matchEvents) throws Exception {
                        return new MatchData(configuration, matchEvents);
                    }
                });
    }

    public Single<Configuration> getMatchEventConfig(long matchId) {
        String clubId = context.getString(R.string.club_id);
        // Live-ticker configuration for the match, parsed by parseConfigForLiveTicker.
        return getService().getConfiguration(clubId, matchId)
                .map(new Function<String, Configuration>() {
                    @Override
                    public Configuration apply(String s) throws Exception {
                        return SportfiveApiParser.parseConfigForLiveTicker(s);
                    }
                });
    }

    public Single<List<SocialStream>> getClubStreams() {
        String clubId = context.getString(R.string.club_id);
        // Social stream definitions of the club from the resource.
        return getService().getClubStreams(clubId)
                .map(new Function<String, List<SocialStream>>() {
                    @Override
                    public List<SocialStream> apply(String s) throws Exception {
                        return SportfiveApiParser.parseSocialStreamForClubStreams(s);
                    }
                });
    }

    public Single<List<ClubTournament>> getLocalClubTournaments(String fileName) {
        // Prefers the tournament list held in PreferenceUtils and parses the named asset only when
        // that list is empty. The asset is read on the calling thread when this method runs, not
        // on subscription, because Single.just takes a ready value. An empty name makes
        // loadLocalConfig return null, and the parser then receives that null. Nothing read here
        // is stored back.
        List<ClubTournament> tournaments = PreferenceUtils.getClubTournaments();
        if (!tournaments.isEmpty()) {
            return Single.just(tournaments);
        }

        return Single.just(SportfiveApiParser.parseClubTournamentForClubTournaments(loadLocalConfig(fileName)));
    }

    public Single<List<ClubTournament>> getClubTournament() {
        String clubId = context.getString(R.string.club_id);
        // Fetches the club's tournaments from the network; this is the list that loadConfig walks.
        return getService().getClubTournaments(clubId)
                .map(new Function<String, List<ClubTournament>>() {
                    @Override
                    public List<ClubTournament> apply(String s) throws Exception {
                        return SportfiveApiParser.parseClubTournamentForClubTournaments(s);
                    }
                });
    }

    /**
     * Fetches club tournaments, all tournaments and news filters together, but keeps only the club
     * tournament list. If any of the three requests fails, the list becomes empty and the
     * Completable completes without loading any season links. Otherwise it requests the season
     * links of each club tournament and stores the current season's links through saveLinks. A
     * failing season-link request ends the Completable with that error, and links already saved
     * for other tournaments stay saved.
     */
    public Completable loadConfig() {
        // These three requests go through the manager returned by
        // SportfiveApi.getMediaCenterApiManager(), while the season links below go through this
        // instance's service.
        return Single.zip(SportfiveApi.getMediaCenterApiManager().getClubTournament(),
                SportfiveApi.getMediaCenterApiManager().getTournaments(),
                SportfiveApi.getMediaCenterApiManager().getNewsFilter(),
                new Function3<List<ClubTournament>, List<ClubTournament>, List<NewsFilter>, List<ClubTournament>>() {
                    @Override
                    public List<ClubTournament> apply(List<ClubTournament> clubTournaments, List<ClubTournament> tournaments,
                                                      List<NewsFilter> newsFilters) throws Exception {
                        return clubTournaments;
                    }
                }).onErrorResumeNext(Single.<List<ClubTournament>>just(Collections.<ClubTournament>emptyList())).toObservable()
                .subscribeOn(Schedulers.io()).flatMap(new Function<List<ClubTournament>, ObservableSource<ClubTournament>>() {
                    @Override
                    public ObservableSource<ClubTournament> apply(List<ClubTournament> clubTournaments) throws Exception {
                        return Observable.fromIterable(clubTournaments);
                    }
                }).flatMap(new Function<ClubTournament, ObservableSource<SeasonLinksWithTournametId>>() {
                    @Override
                    public ObservableSource<SeasonLinksWithTournametId> apply(final ClubTournament clubTournament) throws Exception {
                        return getSeasonLinks(clubTournament.tournamentId).toObservable()
                                .map(new Function<List<SeasonLinks>, SeasonLinksWithTournametId>() {
                                    @Override
                                    public SeasonLinksWithTournametId apply(List<SeasonLinks> seasonLinks) throws Exception {
                                        // Saves before emitting, so the links are already stored
                                        // when the Completable completes.
                                        saveLinks(clubTournament.tournamentId, seasonLinks);
                                        return new SeasonLinksWithTournametId(clubTournament.tournamentId, seasonLinks);
                                    }
                                });
                    }
                }).toList()
                .ignoreElement();
    }

    private Single<List<SeasonLinks>> getSeasonLinks(int tournamentId) {
        // Returns all seasons of the tournament in the parser's order. saveLinks treats the last
        // of them as the current one.
        return getService().getSeasonLink(tournamentId).map(new Function<String, List<SeasonLinks>>() {
            @Override
            public List<SeasonLinks> apply(String s) throws Exception {
                return SportfiveApiParser.parseSeasonLinksForSeasonLinks(s);
            }
        });
    }

    public Single<List<NewsFilter>> getNewsFilter() {
        String clubId = context.getString(R.string.club_id);
        // News filters of the club. loadConfig requests them but does not use the result.
        return getService().getNewsFilter(clubId)
                .map(new Function<String, List<NewsFilter>>() {
                    @Override
                    public List<NewsFilter> apply(String s) throws Exception {
                        return SportfiveApiParser.parseNewsFilterforNewsFilter(s);
                    }
                });
    }


    public Single<List<ClubTournament>> getTournaments() {
        // Tournament list without a club id, parsed by parseTournamentsForTournaments.
        return getService().getTournament()
                .map(new Function<String, List<ClubTournament>>() {
                    @Override
                    public List<ClubTournament> apply(String s) throws Exception {
                        return SportfiveApiParser.parseTournamentsForTournaments(s);
                    }
                });
    }

    /**
     * Returns null for an empty name. A missing or unreadable asset gives whatever text was read
     * before the failure, possibly "". Line breaks are dropped.
     */
    private String loadLocalConfig(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        InputStream stream = null;
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            // Assets come from the APK through the AssetManager and are decoded as UTF-8. readLine
            // strips the terminators before each line is appended.
            stream = context.getAssets().open(fileName);
            reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception exc) {
            //do nothing
        } finally {
            try {
                // Closing the BufferedReader also closes the InputStreamReader and the asset
                // stream under it, so the stream is closed on its own only when the reader was
                // never created.
                if (reader != null) {
                    reader.close();
                } else if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    public Single<List<Question>> getPollsQuestions(long idMatch) {
        String clubId = context.getString(R.string.club_id);
        // The match id is sent as a string together with the club id from the resource.
        return getService().getMatchPollQuestions(clubId, String.valueOf(idMatch))
                .map(new Function<String, List<Question>>() {
                    @Override
                    public List<Question> apply(String s) throws Exception {
                        return SportfiveApiParser.parseQuestionsForPollsQuestions(s);
                    }
                });
    }

    public Single<List<Question>> getPollsQuestions() {
        String clubId = context.getString(R.string.club_id);
        // Club-wide poll questions, parsed the same way as the match polls.
        return getService().getPollQuestions(clubId)
                .map(new Function<String, List<Question>>() {
                    @Override
                    public List<Question> apply(String s) throws Exception {
                        return SportfiveApiParser.parseQuestionsForPollsQuestions(s);
                    }
                });
    }

    public Single<List<MatchDayItem>> getMatchDay(long idMatch, int previous, int next, String tag) {
        String clubId = context.getString(R.string.club_id);
        // The service takes the tag before the previous and next counts. The parser also receives
        // the context.
        return getService().getMatchDay(clubId, idMatch, tag, previous, next)
                .map(new Function<String, List<MatchDayItem>>() {
                    @Override
                    public List<MatchDayItem> apply(String s) throws Exception {
                        return SportfiveApiParser.parseMatchDayItem(context, s);
                    }
                });
    }

    public Single<List<MatchDayItem>> getMatchDay(String date) {
        // Match-day items for a date string, passed to the service unchanged.
        return getService().getMatchDay(date)
                .map(new Function<String, List<MatchDayItem>>() {
                    @Override
                    public List<MatchDayItem> apply(String s) throws Exception {
                        return SportfiveApiParser.parseMatchDayItem(context, s);
                    }
                });
    }

    public Single<SplashBgContainer> getSplashBG(String id) {
        // The id is passed straight to the service, and the body is parsed into a
        // SplashBgContainer.
        return getService().getSplashBG(id)
                .map(new Function<String, SplashBgContainer>() {
                    @Override
                    public SplashBgContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, SplashBgContainer.class);
                    }
                });
    }

    public Single<Bitmap> getFile(String id) {
        // Looks up the splash background and downloads its image with Glide's blocking get(). The
        // call works here because the map runs on the io thread that delivers the response. An
        // interrupted or failed download leaves bitmap null and nothing is written. A write error
        // is printed, and the downloaded bitmap is still returned.
        return getSplashBG(id).map(new Function<SplashBgContainer, Bitmap>() {
            @Override
            public Bitmap apply(SplashBgContainer container) throws Exception {
                Bitmap bitmap = null;
                try {
                    bitmap = Glide.with(context).load(container.getSplashBackgroundModel().getUrl()).asBitmap().into(-1, -1).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {

                    File outFile = null;
                    FileOutputStream fos = null;
                    File internalStorage = context.getFilesDir();
                    try {
                        outFile = new File(internalStorage, SPLASH_JPG);
                        // The old file is deleted and a new empty one is created before writing,
                        // so a write that throws can leave Splash.jpg empty or partly written.
                        if (outFile.exists()) {
                            outFile.delete();
                        }
                        outFile.createNewFile();
                        fos = new FileOutputStream(outFile);
                        // Re-encodes the bitmap as JPEG at the highest quality setting; the format
                        // of the downloaded image is not kept.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                // Closing in finally releases the file descriptor even when
                                // compress throws.
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return bitmap;
            }
        });
    }

    public Single<Bitmap> getHerthaSplash() {
        // Same download and write as getFile, but the URL comes from the Magazine returned by
        // getSplashBackground.
        return getSplashBackground().map(new Function<Magazine, Bitmap>() {
            @Override
            public Bitmap apply(Magazine magazine) throws Exception {
                Bitmap bitmap = null;
                try {
                    bitmap = Glide.with(context).load(magazine.url).asBitmap().into(-1, -1).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                if (bitmap != null) {

                    File outFile = null;
                    FileOutputStream fos = null;
                    File internalStorage = context.getFilesDir();
                    try {
                        outFile = new File(internalStorage, SPLASH_JPG);
                        if (outFile.exists()) {
                            outFile.delete();
                        }
                        outFile.createNewFile();
                        fos = new FileOutputStream(outFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return bitmap;
            }
        });
    }

    public Single<Boolean> getSplash() {
        // Downloads the splash-screen image as raw bytes through getImageByUrl and writes them
        // unchanged to Splash.jpg, so whatever format the server sent is stored under that name.
        // Emits true only after the write finishes; a download error and a write error both give
        // false rather than an error.
        return getSplashScreen().map(new Function<Magazine, Boolean>() {
            @Override
            public Boolean apply(Magazine magazine) throws Exception {
                Log.d("ttt", "splash url : " + magazine.url);
                byte[] bitmap = null;
                try {
                    bitmap = getImageByUrl(magazine.url);
                } catch (Exception e) {
                    // The failure is only logged; bitmap stays null, which leads to false below.
                    Log.d("ttt", "image exception", e);
                }
                boolean result = false;
                if (bitmap != null) {
                    Log.d("ttt", "bitmap: " + bitmap.length);
                    File outFile = null;
                    FileOutputStream fos = null;
                    File internalStorage = context.getFilesDir();
                    try {
                        outFile = new File(internalStorage, SPLASH_JPG);
                        if (outFile.exists()) {
                            outFile.delete();
                        }
                        outFile.createNewFile();
                        fos = new FileOutputStream(outFile);
                        fos.write(bitmap);
                        Log.d("ttt", "writed succesfuull");
                        // Set after the write so that a throwing write leaves result false.
                        result = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }
        });
    }

    private byte[] getImageByUrl(String url) throws Exception{
        // Fetches the URL synchronously on the calling thread with a fresh OkHttp client that has
        // only a logging interceptor, so the service's authentication and cache interceptors do
        // not apply. noCache means no unvalidated cached response may be used.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new NetcoCurlInterceptor.Builder()
                .enableBaseLogging(true)
                .build())
                .build();
        Request.Builder builder = new Request.Builder().cacheControl(new CacheControl.Builder().noCache().build()).url(url);
        Request request = builder.build();

        okhttp3.Response response = client.newCall(request).execute();
        // A non-2xx status closes the response and throws an IOException carrying the code.
        // Otherwise bytes() reads the whole body into memory and closes it.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return response.body().bytes();
    }

    public Single<List<MatchDayItem>> getSocialStreamFeeds(String lang, int previous, int next) {
        // Delegates with a null group.
        return getSocialStreamFeeds(lang, previous, next, null);
    }

    public Single<List<MatchDayItem>> getSocialStreamFeeds(String lang, int previous, int next, String group_id) {
        String clubId = context.getString(R.string.club_id);
        // The language and the possibly null group come before the previous and next counts in the
        // service call.
        return getService().getStreamFeeds(clubId, lang, group_id, previous, next)
                .map(new Function<String, List<MatchDayItem>>() {
                    @Override
                    public List<MatchDayItem> apply(String s) throws Exception {
                        return SportfiveApiParser.parseMatchDayItemForSocialStreamFeeds(context, s);
                    }
                });
    }

    public Single<List<CalendarLink>> getCalendarLink(String tag) {
        String clubId = context.getString(R.string.club_id);
        // Calendar links of the club for the tag, parsed by parseCalendarLinks.
        return getService().getCalendarLinks(clubId, tag)
                .map(new Function<String, List<CalendarLink>>() {
                    @Override
                    public List<CalendarLink> apply(String s) throws Exception {
                        return SportfiveApiParser.parseCalendarLinks(s);
                    }
                });
    }

    public Single<List<CalendarEvent>> getCalendarEvent() {
        // Delegates with an empty tag.
        return getCalendarEvent("");
    }

    public Single<List<CalendarEvent>> getCalendarEvent(final String tag) {
        final String clubId = context.getString(R.string.club_id);
        // Makes two dependent requests: first the calendar links, then the events of the first
        // link's id. The tag goes to both requests. An empty link list makes get(0) throw
        // IndexOutOfBoundsException, which ends the Single with that error.
        return getService().getCalendarLinks(clubId, tag)
                .map(new Function<String, List<CalendarLink>>() {
                    @Override
                    public List<CalendarLink> apply(String s) throws Exception {
                        return SportfiveApiParser.parseCalendarLinks(s);
                    }
                })
                .map(new Function<List<CalendarLink>, String>() {
                    @Override
                    public String apply(List<CalendarLink> calendarLinks) throws Exception {
                        return String.valueOf(calendarLinks.get(0).id);
                    }
                })
                .flatMap(new Function<String, Single<String>>() {
                    @Override
                    public Single<String> apply(String s) throws Exception {
                        return getService().getCalendarEvents(clubId, s, tag);
                    }
                })
                .map(new Function<String, List<CalendarEvent>>() {
                    @Override
                    public List<CalendarEvent> apply(String s) throws Exception {
                        return SportfiveApiParser.parseCalendarEvents(s);
                    }
                });
    }

    public Single<List<Magazine>> getMagazine(String tag) {
        String clubId = context.getString(R.string.club_id);
        // Magazine list for the club and tag.
        return getService().getMagazineList(clubId, tag)
                .map(new Function<String, List<Magazine>>() {
                    @Override
                    public List<Magazine> apply(String s) throws Exception {
                        return SportfiveApiParser.parseMagazine(s);
                    }
                });
    }

    public Single<Magazine> getSplashBackground() {
        String clubId = context.getString(R.string.club_id);
        // Parses a single Magazine; getHerthaSplash uses its url.
        return getService().getSplashBackground(clubId)
                .map(new Function<String, Magazine>() {
                    @Override
                    public Magazine apply(String s) throws Exception {
                        return SportfiveApiParser.parseSingleMagazine(s);
                    }
                });
    }

    public Single<Magazine> getSplashScreen() {
        String clubId = context.getString(R.string.club_id);
        // Parses a single Magazine; getSplash downloads its url.
        return getService().getSplashScreen(clubId)
                .map(new Function<String, Magazine>() {
                    @Override
                    public Magazine apply(String s) throws Exception {
                        return SportfiveApiParser.parseSingleMagazine(s);
                    }
                });
    }

    public Single<String> registerAlerts() {
        // Delegates with an empty tag.
        return registerAlerts("");
    }

    public Single<String> registerAlerts(String tag) {
        // Registers the device's push registration id with the tags that PreferenceUtils selects
        // from the application's full tag set. The application context must be a
        // SportfiveRxApplication, otherwise the casts throw ClassCastException when this method
        // runs, before any Single exists.
        final String registrationId = GCMPrefsHelper.getRegistrationId(context);
        List<String> alertsTags = PreferenceUtils.getAlertsTags(((SportfiveRxApplication) context.getApplicationContext()).getAllTags());
        ((SportfiveRxApplication) context.getApplicationContext()).filterRedundantTags(alertsTags);

        // The tag argument is passed to the service separately from the tags in the JSON body.
        return getService().registerAlerts(RequestBody.create(MediaType.parse("application/json"),
                getRequestJson(registrationId, alertsTags)), tag);
    }

    public Single<String> registerAlerts(List<String> tags) {
        return registerAlerts(tags, "");
    }

    public Single<String> registerAlerts(List<String> tags, String tag) {
        // Same as the other overload with caller-supplied tags. filterRedundantTags receives the
        // caller's own list, so any change it makes to that list is visible to the caller.
        final String registrationId = GCMPrefsHelper.getRegistrationId(context);
        ((SportfiveRxApplication) context.getApplicationContext()).filterRedundantTags(tags);

        return getService().registerAlerts(RequestBody.create(MediaType.parse("application/json"),
                getRequestJson(registrationId, tags)), tag);
    }

    /**
     * Builds {"id": token, "type": "gcm", "tags": [...]} and keeps tag order and duplicates. A
     * null token leaves out the id key, because org.json removes a key that is put with null. Any
     * exception, for example a null tag list in the for-each, is caught and yields "", which is
     * then sent as the body.
     */
    private String getRequestJson(String token, List<String> tags) {
        try {
            JSONObject object = new JSONObject();
            object.put("id", token);
            object.put("type", "gcm");
            JSONArray tagsJson = new JSONArray();
            for (String el : tags) {
                tagsJson.put(el);
            }
            object.put("tags", tagsJson);

            return object.toString();
        } catch (Exception exc) {
            return "";
        }
    }

    public Single<Question> votePoll(final String questionId, final int choiceId) {
        final String clubId = context.getString(R.string.club_id);
        // defer postpones building the body until subscription. subscribeOn(io) then runs that
        // work, including the uuid lookup and the HMAC, on an io thread instead of the caller's.
        // The body is then posted for the question, and the response is parsed into the updated
        // Question.
        return Single.defer(new Callable<SingleSource<RequestBody>>() {
            @Override
            public SingleSource<RequestBody> call() throws Exception {
                return Single.just(RequestBody.create(MediaType.parse("application/json"),
                        getVotePollJson(choiceId)));
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Function<RequestBody, SingleSource<Question>>() {
            @Override
            public SingleSource<Question> apply(RequestBody requestBody) throws Exception {
                return getService().votePoll(clubId, questionId, requestBody)
                        .map(new Function<String, Question>() {
                            @Override
                            public Question apply(String s) throws Exception {
                                return SportfiveApiParser.parseResponseQuestion(s);
                            }
                        });
            }
        });
    }


    /**
     * Builds {"choice_id": n, "uuid": ...}. A failure while putting is swallowed and leaves
     * whatever was added so far, and a null uuid leaves that key out.
     */
    private JSONObject getVoteJsonObject(int choice_id) {
        JSONObject vote = new JSONObject();
        try {
            vote.put(PARAM_CHOICE_ID, choice_id);
            vote.put(PARAM_UUID, AppHelper.getUuid(context));
        } catch (Exception exc) {
        }

        return vote;
    }

    public String getVotePollJson(int choice_id) {
        // Produces {"vote": {...}, "hmac": "..."}. The HMAC covers the text from getMessage, not
        // this JSON, so the signature changes only with MESSAGE_FORMAT and its inputs. A null hmac
        // leaves that key out. The method returns null only if building the outer object fails.
        String message = getMessage(String.valueOf(choice_id));
        String hmac = getHmac(message);
        JSONObject voteJson = getVoteJsonObject(choice_id);
        try {
            JSONObject requestJson = new JSONObject();
            requestJson.put(PARAM_VOTE, voteJson);
            requestJson.put(PARAM_HMAC, hmac);

            return requestJson.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Signs the message with HMAC-SHA256 keyed by the mediacenter_secret_key resource and returns
     * the digest as Base64 text. The digest is 32 bytes, which is ten full 3-byte groups plus 2
     * bytes, so the result is 11 × 4 = 44 characters ending in one '='. Any failure is logged and
     * returns null.
     */
    private String getHmac(String message) {
        try {
            String hmac_key = context.getString(R.string.mediacenter_secret_key);

            Mac mac = Mac.getInstance(ALGORITHM_HMAC_SHA_256);
            // getBytes() with no charset uses the platform default, which is UTF-8 on Android. The
            // key and the message are encoded the same way.
            SecretKeySpec secret = new SecretKeySpec(hmac_key.getBytes(), ALGORITHM_HMAC_SHA_256);
            mac.init(secret);
            byte[] digest = mac.doFinal(message.getBytes());

            return new String(Base64.encodeBase64(digest));
        } catch (Exception e) {
            Log.d("hmac", " hmac Error", e);
            return null;
        }
    }

    private String getMessage(String choice_id) {
        String uuid = AppHelper.getUuid(context);
        String hmac_key = context.getString(R.string.mediacenter_secret_key);
        // Fills MESSAGE_FORMAT with the choice id, the device uuid and the key resource, so the
        // key follows the uuid directly. Choice "7" and uuid "abc" give
        // "vote[choice_id]=7&vote[uuid]=abc" followed by the key. Locale.ENGLISH keeps the
        // formatting independent of the device locale.
        return String.format(Locale.ENGLISH, MESSAGE_FORMAT, choice_id, uuid, hmac_key);
    }

    public Single<List<News>> getNewsOld(int offset, int limit) {
        String clubId = AppHelper.getCurrentClubId();
        // Older News model: the same news request as getNewsList, parsed by parseAllNews with the
        // context.
        return getService().getNews(clubId, offset, limit)
                .map(new Function<String, List<News>>() {
                    @Override
                    public List<News> apply(String s) throws Exception {
                        return SportfiveApiParser.parseAllNews(context, s);
                    }
                });
    }

    public Single<List<News>> getCachedNewsOld(int offset, int limit) {
        String clubId = AppHelper.getCurrentClubId();
        // Cached-endpoint variant of getNewsOld.
        return getService().getCachedNews(clubId, offset, limit)
                .map(new Function<String, List<News>>() {
                    @Override
                    public List<News> apply(String s) throws Exception {
                        return SportfiveApiParser.parseAllNews(context, s);
                    }
                });
    }

    public Single<List<News>> getNewsOldByCategory(int offset, int limit, String category) {
        String clubId = AppHelper.getCurrentClubId();

        // Any error becomes an empty list. getNewsByCategoryList relies on this, so one failing
        // category does not fail the merged result.
        return getService().getNews(clubId, offset, limit, category)
                .map(new Function<String, List<News>>() {
                    @Override
                    public List<News> apply(String s) throws Exception {
                        return SportfiveApiParser.parseAllNews(context, s);
                    }
                }).onErrorResumeNext(Single.just(new ArrayList<News>()));
    }

    public Single<NewsContainer> getNewsModelByCategory(int offset, int limit, String category) {
        String clubId = AppHelper.getCurrentClubId();

        // Same category request, parsed with Gson into the container. Errors are passed on, not
        // replaced.
        return getService().getNews(clubId, offset, limit, category)
                .map(new Function<String, NewsContainer>() {
                    @Override
                    public NewsContainer apply(String s) throws Exception {
                        return GSON.fromJson(s, NewsContainer.class);
                    }
                });

    }

    public Single<List<News>> getSingleNewsOld(String id) {
        String clubId = AppHelper.getCurrentClubId();
        // parseSingleNews returns a list even for a single id.
        return getService().getSingleNews(clubId, id)
                .map(new Function<String, List<News>>() {
                    @Override
                    public List<News> apply(String s) throws Exception {
                        return SportfiveApiParser.parseSingleNews(context, s);
                    }
                });
    }

    public Single<List<News>> getNewsByCategoryList(int offset, int limit, List<Integer> categories) {
        // Starts one request per category and merges them, so the requests run side by side and
        // finish in any order. The lists are appended into one ArrayList and then sorted by
        // created_at, largest first. An empty category list merges no sources and yields an empty
        // list. A news item found in several categories appears several times.
        List<Single<List<News>>> newsListSingles = new ArrayList<>();

        for (Integer category : categories) {
            newsListSingles.add(getNewsOldByCategory(offset, limit, String.valueOf(category)));
        }

        return Single.merge(newsListSingles).collect(new Callable<List<News>>() {
            @Override
            public List<News> call() throws Exception {
                return new ArrayList<News>();
            }
        }, new BiConsumer<List<News>, List<News>>() {
            @Override
            public void accept(List<News> newses, List<News> newses2) throws Exception {
                newses.addAll(newses2);
            }
        }).map(new Function<List<News>, List<News>>() {
            @Override
            public List<News> apply(List<News> newses) throws Exception {
                // newest first
                Collections.sort(newses, new Comparator<News>() {
                    @Override
                    public int compare(News o1, News o2) {
                        // Descending order: created_at values 5, 9, 7 sort to 9, 7, 5.
                        // Collections.sort is stable, so items with equal timestamps keep the
                        // order in which their lists arrived.
                        return (o1.created_at < o2.created_at) ? 1 : ((o1.created_at == o2.created_at) ? 0 : -1);
                    }
                });
                return newses;
            }
        });
    }

    /**
     * Stores the fairness, goal-getter and scorer links of the last element, which is treated as
     * the current season. A null or empty list leaves the stored links untouched.
     */
    public void saveLinks(int tournamentId, List<SeasonLinks> links) {
        if (links == null || links.isEmpty()) {
            return;
        }
        // With three seasons in the list, index 2 is used.
        SeasonLinks actualLink = links.get(links.size() - 1);
        PreferenceUtils.setLinkFairPlay(actualLink.season_fairness_link, tournamentId);
        PreferenceUtils.setLinkGoalScorer(actualLink.season_goalgetter_link, tournamentId);
        PreferenceUtils.setLinkScorer(actualLink.season_scorer_link, tournamentId);
    }
}
