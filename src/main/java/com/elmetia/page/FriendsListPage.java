/*
 * Lists the SNS plugins that support the requestFriends action in the current region, followed by
 * a fixed Player entry, as FriendAddItem rows in a ListView titled with the follow_friend string.
 * Everything is built synchronously in setupContent through initAll, and no request is made. The
 * page can neither go back nor be cached.
 */
package com.elmetia.page;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.lanvotec.plugin.KTPlugin;
import com.lanvotec.plugin.sns.KTSNS;
import com.elmetia.adapter.FriendAddItem;
import com.elmetia.core.AppContext;
import com.elmetia.core.ListItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.core.RegionHelper;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.res.Resources2;

import java.util.ArrayList;

public class FriendsListPage extends BaseListPage implements ResponseCallback {

    private ListView friendListView;
    /**
     * The action name passed to KTSNS to filter plugins; changing it changes which plugins appear
     * in the list.
     */
    private String actionType = "requestFriends";


    public FriendsListPage() {
        super(true);
    }


    private void initAll() {
        // findViews must run before loadData, because showFriendList sets the adapter on
        // friendListView.
        findViews();
        loadData();
        applyTitle();
        onDataLoaded();
    }


    private ArrayList<ListItem> pluginAsListItemArray(ArrayList<KTPlugin> plugins){
        int count = 0;
        // A null plugin list counts as empty instead of failing, which leaves count at 0.
        if( plugins != null){
            count = plugins.size();
        }

        ArrayList<ListItem> listItems = new ArrayList<ListItem>();
        for(int i = 0 ; i < count ; i++){
            Context context = AppContext.getContext();
            // Each plugin contributes its internal name and its localized name, both resolved
            // against the application context.
            String name = plugins.get(i).getName(context);
            String localizeName = plugins.get(i).localizedName(context);
            listItems.add(new FriendAddItem(this,name,localizeName));
        }
        // The Player entry is always appended last, so two plugins give three rows and a null list
        // gives only the Player row.
        listItems.add(new FriendAddItem(this,"Player","Player"));
        return listItems;
    }

    private void showFriendList( ArrayList<ListItem> listItems, int count ) {
        Activity activity = currentActivity();

        ListItemAdapter sourceAdapter = new ListItemAdapter(activity, friendListView, listItems);
        friendListView.setAdapter(sourceAdapter);
    }


    public void findViews() {
        friendListView = (ListView) getContainer().findViewById(Resources2.id.friends_list);
    }

    public void loadData() {
        this.loadPluginList();
    }

    public void onDataLoaded() {
    }

    public void applyTitle(){
        // Reads the current title bar config, replaces only its centre text, and writes it back.
        TitleBarConfig tbc = this.getTitleBarConfig();
        tbc.centerText = currentActivity().getResources().getString(Resources2.string.follow_friend);
        this.setTitleBarConfig(tbc);
    }

    protected void loadPluginList(){

        // Region 0 means the China plugin set, and any other value uses International.
        boolean isChineseAccount = RegionHelper.getRegion() == 0;

        ArrayList<KTPlugin> plugins = KTSNS.pluginsWithActionSupported(AppContext.getContext(), actionType, isChineseAccount?"China" :"International");
        ArrayList<ListItem> listItems = pluginAsListItemArray( plugins );

        showFriendList( listItems, 0);
    }


    /**
     * BasePage life cycle methods
     ******************************************************/

    @Override
    protected void onViewCreated(View view) {
    }

    @Override
    protected boolean canGoBack() {
        return false;
    }

    @Override
    protected void onPreClose() {
        super.onPreClose();
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected boolean isCacheable() {
        return false;
    }


    @Override
    protected int getLayoutId() {
        return Resources2.layout.friends_list_page;
    }

    @Override
    protected void setupContent() {
        initAll();
    }

    @Override
    public int[] getClickableIds() {
        return null;
    }

    @Override
    public void onResponse( Response response ) {

    }

    @Override
    public void onVisibilityChanged( boolean isVisible ) {

    }


}
