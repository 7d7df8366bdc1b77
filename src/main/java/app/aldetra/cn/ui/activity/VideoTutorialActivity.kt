package app.aldetra.cn.ui.activity

/** 视频教程: the tutorial page that the server serves. */
class VideoTutorialActivity : WebActivity()
