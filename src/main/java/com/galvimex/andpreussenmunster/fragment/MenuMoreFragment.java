/*
 * Builds the "more" menu list and decides at runtime whether it includes a Christmas calendar
 * entry. The view is set up first with an adapter that gets data only once the custom-fields
 * request answers. A "christmas_calendar_switch" value of "on" and a non-empty
 * "christmas_calendar_url" add the entry and pass the URL to the adapter. Any other answer, an
 * empty container or an error gives the list without it.
 */
package com.galvimex.andpreussenmunster.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.activity.MenuPreussenActivity;
import com.galvimex.andpreussenmunster.adapter.MenuMoreAdapter;
import com.galvimex.andsportfive.menu.MenuChildItem;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.coupons.CustomFieldsContainer;
import com.galvimex.sportfive.model.coupons.CustomFieldsModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class MenuMoreFragment extends BaseAdFragment {

    private Disposable disposable;

    public static MenuMoreFragment newInstance() {
        final Bundle args = new Bundle();
        final MenuMoreFragment fragment = new MenuMoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        // The logo acts as a home shortcut, forwarded only when hosted by MenuPreussenActivity.
        view.findViewById(R.id.view_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (getActivity() instanceof MenuPreussenActivity) {
                    ((MenuPreussenActivity) getActivity()).onMenuClicked(R.id.menu_home);
                }
            }
        });
        final MenuMoreAdapter adapter = new MenuMoreAdapter();
        recyclerView.setAdapter(adapter);

        // Results are delivered on the main thread because the adapter is updated directly in the
        // callbacks.
        disposable = SportfiveApi.getMediaCenterApiManager()
                .getCustomFields()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CustomFieldsContainer>() {

                    @Override
                    public void onSuccess(CustomFieldsContainer customFieldsContainer) {
                        if (customFieldsContainer != null && !customFieldsContainer.getCustomFieldsModels().isEmpty()) {
                            final CustomFieldsModel isShow = customFieldsContainer.getModelByKey("christmas_calendar_switch");
                            final CustomFieldsModel url = customFieldsContainer.getModelByKey("christmas_calendar_url");
                            // Both keys must be present: the switch alone, or a blank URL, falls
                            // back to the plain list with a null URL.
                            if (isShow != null && TextUtils.equals(isShow.getValue(), "on") && url != null && !TextUtils.isEmpty(url.getValue())) {
                                adapter.setData(getItems(true), url.getValue());
                            } else {
                                adapter.setData(getItems(false), null);
                            }
                        } else {
                            adapter.setData(getItems(false), null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request still fills the menu, only without the seasonal entry.
                        adapter.setData(getItems(false), null);
                    }
                });

        showBannerAndToaster();
    }

    /**
     * The optional entry is inserted after tickets and before settings, so the list has seven
     * items with it and six without.
     */
    private List<MenuChildItem> getItems(final boolean isGetXmas) {
        final List<MenuChildItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuChildItem(R.id.menu_more_squad, 0, getString(R.string.menu_squad)));
        menuItems.add(new MenuChildItem(R.id.menu_more_fanshop, 0, getString(R.string.menu_fanshop)));
        menuItems.add(new MenuChildItem(R.id.menu_more_tickershop, 0, getString(R.string.menu_tickets)));
        if (isGetXmas) {
            menuItems.add(new MenuChildItem(R.id.menu_more_xmas, 0, getString(R.string.menu_xmas_calendar)));
        }
        menuItems.add(new MenuChildItem(R.id.menu_more_settings, 0, getString(R.string.menu_settings)));
        menuItems.add(new MenuChildItem(R.id.menu_more_confidential, 0, getString(R.string.menu_confidential)));
        menuItems.add(new MenuChildItem(R.id.menu_more_credits, 0, getString(R.string.menu_credits)));

        return menuItems;
    }

    @Override
    public void onDestroy() {
        // Released here rather than in onDestroyView, so a response arriving between view
        // destruction and fragment destruction can still reach the adapter.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu_more;
    }

    @Override
    public int getAdPageResourceId() {
        return 0;
    }
}
