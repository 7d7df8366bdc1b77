/*
 * Lets a logged-in user pick a target province and district and a count, asks the server to
 * generate phone numbers, lists them, and copies them to the clipboard or writes them to the
 * device contacts. mList is the shared store: createNumber fills it, the adapter renders the same
 * instance, getNumbers reads it for copying, and ContactPermissionCallback reads it for importing.
 * City and count choices arrive through onOptionsSelect, and createNumber refuses to run until
 * both province and district are set. The radio group's mClassify is sent with each generation
 * request.
 */
package app.aldetra.cn.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup

import app.aldetra.cn.R
import app.aldetra.cn.base.BaseFragment
import app.aldetra.cn.http.callback.JsonCallback
import app.aldetra.cn.model.CreateNumberEntity
import app.aldetra.cn.model.ExportCountEntity
import app.aldetra.cn.ui.adapter.LocalTouristAdapter
import app.aldetra.cn.util.OtherUtil
import app.aldetra.cn.util.StringUtils
import app.aldetra.cn.util.UserOperateUtil

import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.Urls
import com.lzy.okgo.model.LzyResponse
import com.lzy.okgo.model.LzyResponse2
import com.lzy.okgo.model.Response

import kotlinx.android.synthetic.main.fragment_local_tourist.view.*

class LocalTouristFragment :BaseFragment() {


    private var mAdapter: LocalTouristAdapter? = null
    // Public so ContactPermissionCallback can read it; the adapter holds this same instance, so
    // changes only need notifyDataSetChanged.
    var mList = ArrayList<String>()
    // Province name mapped to its district names, as returned by getTargetCity.
    private var mCityMap = mapOf<String,ArrayList<String>>()
    // Stay empty until the city picker is used; createNumber shows a tip and stops while either is
    // empty.
    private var mProvince = ""
    private var mDistrict = ""
    // Sent as the generation request's "number" parameter; the count picker replaces the default
    // of 100.
    private var mCount = "100"
    private var mClassify = "0"

    override fun needLoading(): Boolean {
        return false
    }

    override fun setLayoutResourceId(): Int {
        return R.layout.fragment_local_tourist
    }

    override fun initAllViews() {
        activity?.let { setLightStatusBarForM(it, true) }

        view!!.mBaseTitleTv.text = "同城客源"

        view!!.mBaseBackIv.visibility = View.INVISIBLE

        mAdapter = LocalTouristAdapter(mList)

        view!!.mLocalTouristPhoneRv.adapter = mAdapter

    }

    override fun initViewsListener() {

        view!!.mLocalTouristTargetCityTv.setOnClickListener(this)

        view!!.mLocalTouristCountTv.setOnClickListener(this)
        // 创建
        view!!.mCreateNumberTv.setOnClickListener(this)
        // 复制粘贴板
        view!!.mLocalTourist1Tv.setOnClickListener(this)
        view!!.mLocalTourist2Tv.setOnClickListener(this)

        view!!.mCleanContactStv.setOnClickListener(this)

        view!!.mLocalTouristRg.setOnCheckedChangeListener(object :
            RadioGroup.OnCheckedChangeListener{
            // Level 1 needs only a login; level 2 needs login plus VIP. When a check fails,
            // mClassify keeps its previous value even though the button shows as checked.
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when(checkedId){
                    R.id.mLocalTouristLevel1Rb -> {
                        if (!UserOperateUtil.isCurrentLogin(context)) return
                        mClassify = "0"
                    }

                    R.id.mLocalTouristLevel2Rb -> {
                        if (UserOperateUtil.isCurrentLogin(context) && UserOperateUtil.isVip()){
                            mClassify = "1"
                        }
                    }
                }
            }
        })

    }

    /**
     * 输出到粘贴板
     */
    private fun getNumbers(count:Int){
        // The server replies with how many numbers may be exported. For example, with 100 numbers
        // listed and a reply of 30, only the first 30 are copied; a reply of 0 or less stops with
        // a limit toast.
        OkGo.post<LzyResponse<ExportCountEntity>>(Urls.MOBILE)
            .params("way","export")
            .params("number",count)
            .execute(object : JsonCallback<LzyResponse<ExportCountEntity>>(this@LocalTouristFragment){
                override fun onSuccess(response: Response<LzyResponse<ExportCountEntity>>) {
                    super.onSuccess(response)
                    val number = response.body().data.number
                    if (number <= 0){
                        ToastUtils.showShort("[个人版Vip] 每天限制导出1W条数据")
                        return
                    }
                    val  numbers = listToString(mList,',',number)


                    OtherUtil.copy(activity!!,numbers)
                    ToastUtils.showShort("成功复制到粘贴板")
                }
            })
    }

    @SuppressLint("WrongConstant")
    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.mLocalTouristTargetCityTv ->{
                getTargetCity()
            }
            R.id.mLocalTouristCountTv ->{
                initSingleOneOptionPicker()
            }
            R.id.mCreateNumberTv ->{
                if (!UserOperateUtil.isCurrentLogin(context)) return
                // Clearing first makes each generation replace the list, because createNumber
                // appends with addAll. If no city is chosen, the list stays empty.
                mList.clear()
                mAdapter?.notifyDataSetChanged()
                createNumber()
            }

            R.id.mLocalTourist1Tv ->{
                if (!UserOperateUtil.isCurrentLogin(context)) return
                if (mList.size <= 0){
                    showTipDialog("您还没有生成手机号", 1)
                    return
                }
                // Asks to export the whole list; the server reply may shrink it.
                getNumbers(mList.size)
            }

            R.id.mLocalTourist2Tv ->{
                if (mList.size <= 0){
                    showTipDialog("您还没有生成手机号", 1)
                    return
                }
                if (!UserOperateUtil.isCurrentLogin(activity)) return

                if (mList.isNotEmpty()){
                    // Passing true makes the callback import mList after clearing old imports.
                    PermissionUtils.permission( Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS).callback(ContactPermissionCallback(this, true)).request()

                }else{
                    ToastUtils.showShort("添加数据不能为空")

                }
            }

            R.id.mCleanContactStv ->{
                // Without the flag, the callback only deletes previously imported contacts.
                PermissionUtils.permission( Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS).callback(ContactPermissionCallback(this)).request()
            }

        }

    }

    private fun getTargetCity(){
        OkGo.post<LzyResponse2>(Urls.PARAGRAPH)
            .params("way","city")
            .execute(object : JsonCallback<LzyResponse2>(this@LocalTouristFragment){
                override fun onSuccess(response: Response<LzyResponse2>) {
                    super.onSuccess(response)

                    // The response data is cast to a map of province to district lists.
                    mCityMap = response.body()?.data as Map<String, ArrayList<String>>

                    val list1 = ArrayList<String>()
                    val list2 = ArrayList<ArrayList<String>>()
                    // Provinces and their district lists are added in the same pass, so index i in
                    // list1 matches index i in list2. onOptionsSelect relies on this to read the
                    // district as mOption2[options1][options2].
                    for ((k, v) in mCityMap) {
                        list1.add(k)
                        list2.add(v)
                    }

                    initArea2(list1,list2)

                }
            })
    }


    /**
     * 生成手机号
     */
    private fun createNumber(){
        if (TextUtils.isEmpty(mProvince) || TextUtils.isEmpty(mDistrict)){
            showTipDialog("请选择目标城市", 1)
            return
        }

        // The count is sent as the picked string, and the classify value is added on the next
        // step.
        val request = OkGo.post<LzyResponse<CreateNumberEntity>>(Urls.PARAGRAPH)
            .params("way", "mobile")
            .params("province_encode", mProvince)
            .params("district_encode", mDistrict)
            .params("number", mCount)

        request.params("classify", mClassify)

        request.execute(object : JsonCallback<LzyResponse<CreateNumberEntity>>(this@LocalTouristFragment){
            override fun onSuccess(response: Response<LzyResponse<CreateNumberEntity>>) {
                super.onSuccess(response)
                // A null mobile list leaves mList unchanged, but the count label is still
                // refreshed.
                val mobile = response.body()?.data?.mobile
                if (mobile != null){
                    mList.addAll(mobile)
                }

                mAdapter?.notifyDataSetChanged()



                view!!.mCreateCountTv.text = StringUtils.insertFrontAndBack(mList.size, "已生成", "个")
            }
        })
    }

    // The picker's view tag tells the two pickers apart: tag 0 is the count picker, where mOption1
    // holds counts; tag 1 is the city picker, where mOption1 holds provinces.
    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        super.onOptionsSelect(options1, options2, options3, v)
        if (v?.tag == 0){
            view!!.mLocalTouristCountTv.text = mOption1[options1]
            mCount = mOption1[options1]
        }
        else if (v?.tag == 1){
            mProvince = mOption1[options1]
            mDistrict = mOption2[options1][options2]

            view!!.mLocalTouristTargetCityTv.text = "$mProvince $mDistrict"
        }
    }

    /**
     * 指定长度转字符串
     * @param separator 分隔符
     */
    private fun listToString(list: List<*>, separator: Char,number: Int): String {
        val stringBuilder = StringBuilder()
        var i = 0
        while (i < number && i < list.size) {
            stringBuilder.append(list[i]).append(separator)
            i++
        }
        return stringBuilder.toString().dropLast(1)
    }

    // Reapplies the light status bar each time the fragment becomes visible, as initAllViews does
    // on creation.
    override fun visibleForUser() {
        super.visibleForUser()
        activity?.let { setLightStatusBarForM(it, true) }
    }
}
