/*
 * Turns an error code string into a Chinese message for display by filling a lookup table and
 * returning the entry for the requested code. The table is a local HashMap that is rebuilt on each
 * call to getErrorMessage. Nothing is shared between calls and no setup is needed first. A code
 * absent from the table gives null, so callers must be ready for a null message.
 */
package httpapi;

import java.util.HashMap;

public class ErrorMsg {
    /**
     * The match is exact and case-sensitive, so "US005" finds its message but "us005" or " US005"
     * returns null. A null errCode also returns null, because HashMap allows looking up a null key
     * and no null key is ever put. Example: getErrorMessage("CH019") returns the text put under
     * CH019 below.
     */
    public static String getErrorMessage(String errCode) {

        // The map is local and never handed out, so callers cannot change it. The cost is that
        // every lookup first performs all the puts below.
        HashMap<String, String> errors = new HashMap<String, String>();

        // Each key must stay unique within this method, because a second put with the same key
        // would silently replace the earlier message. The numbering has gaps, such as US006
        // followed by US008, and a code in a gap returns null.
        errors.put("APP001", "无法连接网络");
        errors.put("APP002", "此应用暂未开通服务");
        errors.put("SA004", "无效接口");
        errors.put("SA007", "令牌过期，请重新登陆");
        errors.put("SA008", "发表内容出错了");
        errors.put("UP001", "图片空间错误");
        errors.put("UP002", "图片上传失败");
        errors.put("US001", "未输入手机号");
        errors.put("US002", "缺少操作账号类型");
        errors.put("US003", "手机号已经存在");
        errors.put("US004", "昵称重复");
        errors.put("US005", "密码不对");
        errors.put("US006", "用户信息不存在");
        errors.put("US008", "缺少令牌参数，请重新登陆");
        errors.put("US009", "更新用户信息出错了");
        errors.put("US027", "注册新ID出错了");
        errors.put("US029", "未输入密码");
        errors.put("US030", "手机号不存在");
        errors.put("US031", "程序错误：更新登陆信息时");
        errors.put("US032", "未输入旧密码");
        errors.put("US033", "未知用户，请先登陆");
        errors.put("US034", "旧密码不对");

        errors.put("CH004", "未知用户身份，未登陆");
        errors.put("CH005", "未知班级");
        errors.put("CH006", "未知学校");
        errors.put("CH007", "未知寝室");
        errors.put("CH008", "缺少班级名称");
        errors.put("CH009", "加入寝室出错了");
        errors.put("CH010", "学校不存在");
        errors.put("CH011", "缺少入学年代");
        errors.put("CH012", "缺少寝室名字");
        errors.put("CH013", "创建班级出错了");
        errors.put("CH014", "缺少加入参数值");
        errors.put("CH015", "添加自己到班级成员列表时出错了");
        // The limit of five appears only in this text, and nothing in this method enforces or
        // checks it.
        errors.put("CH016", "最多只能加入5所大学");
        errors.put("CH017", "缺少密码");
        errors.put("CH018", "寝室不存在");
        errors.put("CH019", "寝室密码不对");
        errors.put("CH020", "只有创建者有此权限");
        errors.put("CH021", "创建寝室时出错了");
        errors.put("CH022", "缺少操作对象");
        errors.put("CH023", "缺少操作权限值");
        errors.put("CH024", "创建者不能修改自己的管理权限");
        errors.put("CH025", "加入到学校出错了");
        errors.put("CH026", "请先加入该大学");
        errors.put("CH027", "我不是本班级成员");
        errors.put("CH028", "我不是本寝室成员");
        errors.put("CH029", "我只是普通成员，没有操作权限");
        errors.put("CH030", "请先加入班级");
        errors.put("CH031", "缺少加入状态值");
        errors.put("CH032", "缺少性别");
        errors.put("CH033", "寝室名字重复了");
        errors.put("CH034", "未曾加入过本校");
        errors.put("CH035", "班级不存在");
        errors.put("CH036", "班级密码不对");
        errors.put("CH037", "班级名字重复了");
        errors.put("CH038", "创建者不能修改自己的加入状态");

        // 地标
        errors.put("AP001", "缺少学校ID参数");
        errors.put("AP002", "未知应用，缺少ID值");
        errors.put("AP004", "未知用户，请先登陆");
        errors.put("AP005", "缺少应用类型");
        errors.put("AP006", "缺少应用名字");
        errors.put("AP007", "缺少年代");
        errors.put("AP008", "地标名字已经存在");
        errors.put("AP009", "此应用不存在");
        errors.put("AP010", "缺少应用描述文字");
        errors.put("AP011", "创建社团出错，请联系开发者");
        errors.put("AP012", "省份下学校列表为空");

        errors.put("UX001", "缺少内容索引值值");
        errors.put("UX002", "未知应用，缺少ID值");
        errors.put("UX003", "缺少学校ID参数");
        errors.put("UX004", "缺少应用类型");
        errors.put("UX007", "未知用户，请先登陆");
        errors.put("UX008", "缺少用户昵称");
        errors.put("UX009", "缺少评论人信息");
        errors.put("UX010", "什么都没有说嘛，评论内容为空");

        // Message texts are not unique across codes. US033, AP004, UX007, LV001, AA004, AB004,
        // AC004, FC001 and ADM001 all map to the same login prompt, so a message cannot be mapped
        // back to a single code.
        errors.put("LV001", "未知用户，请先登陆");
        errors.put("LV002", "您还没有加入自己的校园");
        errors.put("LV015", "未知应用，缺少ID值");
        errors.put("LV016", "该内容暂不存在");

        errors.put("AA001", "缺少学校ID参数");
        errors.put("AA002", "未知应用，缺少ID值");
        errors.put("AA003", "未知应用类型");
        errors.put("AA004", "未知用户，请先登陆");
        errors.put("AA005", "地标不存在，或者应用暂未开启");
        errors.put("AA006", "本校的活动应用暂未开启");
        errors.put("AA007", "本校里这个应用暂未开启");

        errors.put("AB001", "缺少学校ID参数");
        errors.put("AB002", "未知应用，缺少ID值");
        errors.put("AB003", "缺少应用类型");
        errors.put("AB004", "未知用户，请先登陆");
        errors.put("AB005", "缺少应用名字");
        errors.put("AB006", "缺少应用描述文字");
        errors.put("AB007", "本校里这个应用暂未开启");
        errors.put("AB008", "文学社名字已经存在");
        errors.put("AB009", "创建出错，请联系开发者");
        errors.put("AB010", "不知道您的名字，您是谁？");
        errors.put("AB011", "缺少文章状态标记值");

        errors.put("AC001", "缺少学校ID参数");
        errors.put("AC002", "未知应用，缺少ID值");
        errors.put("AC003", "缺少应用类型");
        errors.put("AC004", "未知用户，请先登陆");
        errors.put("AC005", "缺少应用名字");
        errors.put("AC006", "缺少应用描述文字");
        errors.put("AC007", "本校里这个应用暂未开启");
        errors.put("AC008", "社团名字已经存在");
        errors.put("AC009", "创建出错，请联系开发者");
        errors.put("AC010", "不知道您的名字，您是谁？");
        errors.put("AC011", "应用不存在，或者暂时关闭状态");
        errors.put("AC012", "请输入描述信息");

        errors.put("AD001", "缺少价格");
        errors.put("AD002", "添加二手市场文章出错了");
        errors.put("AD003", "不知道是单选还是多选");
        errors.put("AD004", "发布投票时出错了");
        errors.put("AD005", "请输入标题");
        errors.put("AD006", "请输入详细内容");
        errors.put("AD007", "没有输入选项列表呢");
        errors.put("AD008", "发布选项列表时出错了");
        errors.put("AD009", "未知投票，缺少参数值");
        errors.put("AD010", "缺少用户所投选项列表");
        errors.put("AD011", "投票选项列表丢失");

        errors.put("FC001", "未知用户，请先登陆");
        errors.put("FC002", "未知应用，缺少ID值");
        errors.put("FC003", "缺少应用类型");
        errors.put("FC004", "缺少学校ID参数");
        errors.put("FC005", "我不是会员，无权查看会员名单");
        errors.put("FC006", "程序错误，请稍后再试");
        errors.put("FC007", "缺少管理员身份标示");
        errors.put("FC008", "我不是管理员，非法操作。已跟踪记录！");
        errors.put("FC009", "我不是管理员，无此操作权限");
        errors.put("FC010", "目标用户不存在，已跟踪记录本操作");
        errors.put("FC011", "未知操作状态，请联系开发者");
        errors.put("FC012", "只有创建人有此权限");
        errors.put("FC013", "创建人自己不能修改自己的权限");
        errors.put("FC014", "删除出错，请稍后再试");
        errors.put("FC015", "不能修改自己的状态或者权限");
        errors.put("FC016", "删除文章出错，请稍后再试");
        errors.put("FC017", "更新文章状态，请稍后再试");

        // 管理相关
        errors.put("ADM001", "未知用户，请先登陆");
        // ADM002 and ADM004 through ADM006 have no entries, so those codes yield null.
        errors.put("ADM003", "缺少目标学校ID值");
        errors.put("ADM007", "应用不存在");

        // This is the only read of the table. Whatever was put last for errCode is returned, or
        // null when errCode was never put.
        return errors.get(errCode);
    }
}
