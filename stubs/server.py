#!/usr/bin/env python3
"""Stand-in for the servers that the HiiOne app calls at fixed host names: its own API
(server.example, message.app.example, message.service.example, api.example, update.example,
message.startpage.example), WeChat's OAuth (api.weixin.qq.com) and Baidu's map geocoder
(api.map.baidu.com). One process, Python 3 standard library plus the openssl command (TLS
certificate, RSA decryption of login_third's sign). Listens on 127.0.0.1:80 and :443 for every
name in stubs/hosts and dispatches on the Host header and the path. Articles, questionnaires,
the start page, the app version and the geocoder's places come from stubs/data.json; users,
SMS codes (printed to the log, not sent), comments, answers, starred articles, balances, Alipay accounts,
withdrawals and feedback live in memory while it runs. It serves one device: the user who
logged in (or registered) last is the session's user.

Run: python3 stubs/server.py   (stop with Ctrl-C or SIGTERM)
"""
import atexit, base64, colorsys, hashlib, io, json, math, os, random, re, secrets, shutil, signal
import ssl, struct, subprocess, sys, tempfile, threading, time, zipfile, zlib
from email.parser import BytesParser
from functools import lru_cache
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
KEY = os.path.join(HERE, 'rsa_private_key.pem')
DATA = json.load(open(os.path.join(HERE, 'data.json'), encoding='utf-8'))
NAMES = [n for line in open(os.path.join(HERE, 'hosts')) for n in line.split('#')[0].split()[1:]]
SIGN_SUFFIX = '#O1X.HiiOne=='  # LoginManager.encryptPassword appends it before encrypting
ARTICLES = {a['id']: a for a in DATA['articles']}
FAQ = {q['articleId']: q for q in DATA['questionnaires']}
START = time.time()
LOCK = threading.Lock()

users = {}      # openId -> user dict
phones = {}     # phone -> openId
thirds = {}     # (loginType, platform openId) -> openId
sms = {}        # (purpose, phone) -> (code, time sent)
comments = {}   # articleId -> [comment]
feedback = []
wx_codes, wx_tokens = set(), {}  # used OAuth codes; access_token -> openid
session = {'user': None}


def log(*a):
    print(time.strftime('%H:%M:%S'), *a, flush=True)


def ok(data=None, message='成功'):
    return {'code': 0, 'message': message, 'data': data}


def err(message, code=2):
    return {'code': code, 'message': message, 'data': None}


def yuan(cents):
    return round(cents / 100.0, 2)


def yuan_text(cents):
    return ('%.2f' % (cents / 100.0)).rstrip('0').rstrip('.') + '元'


def img(kind, name, host='server.example'):
    return 'http://%s/img/%s/%s.png' % (host, kind, name)


def valid_phone(p):
    return re.fullmatch(r'1\d{10}', p or '') is not None


# ---------------------------------------------------------------- users and session

def pw_hash(salt, pw):
    return hashlib.sha256((salt + pw).encode()).hexdigest()


def new_user(name, portrait, phone=None, pw=None):
    oid = secrets.token_hex(16)
    salt = secrets.token_hex(8)
    users[oid] = {'openId': oid, 'phone': phone, 'salt': salt, 'pw': pw_hash(salt, pw) if pw else None,
                  'name': name, 'portrait': portrait or img('portrait', 'u' + oid[:8]),
                  'balance': 0, 'earned': 0, 'accounts': [], 'bills': [], 'answered': set(), 'starred': set()}
    return users[oid]


def login_as(u):
    session['user'] = u['openId']
    log('session user is now', u['openId'], u['name'])
    return ok({'openId': u['openId'], 'user': {'portraitPath': u['portrait'], 'UIname': u['name']}}, '登录成功')


def me():
    return users.get(session['user'])


def send_code(purpose, phone):
    code = '%06d' % secrets.randbelow(10 ** 6)
    sms[(purpose, phone)] = (code, time.time())
    log('SMS to %s (%s): verification code %s' % (phone, purpose, code))
    return ok(message='验证码已发送')


def take_code(purpose, phone, code):
    sent = sms.get((purpose, phone))
    if sent and sent[0] == code and time.time() - sent[1] < 600:
        del sms[(purpose, phone)]
        return True
    return False


def rsa_decrypt(b64):
    try:
        raw = base64.b64decode(re.sub(r'\s', '', b64.replace(' ', '+')), validate=True)
        r = subprocess.run(['openssl', 'pkeyutl', '-decrypt', '-inkey', KEY, '-pkeyopt', 'rsa_padding_mode:pkcs1'],
                           input=raw, capture_output=True, timeout=10)
        return r.stdout.decode('utf-8') if r.returncode == 0 else None
    except (ValueError, UnicodeDecodeError, subprocess.SubprocessError):
        return None


# ---------------------------------------------------------------- API endpoints (p = request params)

def send_register_code(p):
    phone = p.get('phone', '')
    if not valid_phone(phone):
        return err('请输入合法的手机号码')
    if phone in phones:
        return err('该手机号已注册')
    return send_code('register', phone)


def register(p):
    phone, pw, code = p.get('phone', ''), p.get('password', ''), p.get('phoneCode', '')
    if not valid_phone(phone):
        return err('请输入合法的手机号码')
    if phone in phones:
        return err('该手机号已注册')
    if not code:
        return err('请输入验证码')
    if not pw:
        return err('请输入初始密码')
    if not take_code('register', phone, code):
        return err('验证码错误或已过期')
    u = new_user(p.get('showName') or '用户' + phone[-4:], None, phone, pw)
    phones[phone] = u['openId']
    return login_as(u)


def login_account(p):
    phone, pw = p.get('account', ''), p.get('password', '')
    if not phone or not pw:
        return err('请输入手机号和密码')
    u = users.get(phones.get(phone))
    if u is None:
        return err('该手机号未注册')
    if pw_hash(u['salt'], pw) != u['pw']:
        return err('密码错误')
    return login_as(u)


def login_third(p):
    tid, sign, kind = p.get('openId', ''), p.get('sign', ''), p.get('loginType', '')
    if not tid or not sign:
        return err('登录信息不完整')
    if kind not in ('1', '2', '3'):
        return err('不支持的登录方式')
    if rsa_decrypt(sign) != tid + SIGN_SUFFIX:
        return err('签名校验失败')
    u = users.get(thirds.get((kind, tid)))
    if u is None:
        u = new_user(p.get('nickName') or '用户' + tid[-4:], p.get('portraitPath'))
        thirds[(kind, tid)] = u['openId']
    else:  # the platform's current nickname and portrait replace the stored ones
        u['name'] = p.get('nickName') or u['name']
        u['portrait'] = p.get('portraitPath') or u['portrait']
    return login_as(u)


def article_json(a, u):
    q = FAQ.get(a['id'])
    key = 'c' + hashlib.md5(a['company'].encode()).hexdigest()[:6]
    return {'articleId': a['id'], 'title': a['title'], 'company': a['company'], 'content': a['content'],
            'href': 'http://server.example/toArticleDetail/%d' % a['id'],
            'isCollection': int(bool(u and a['id'] in u['starred'])),
            'isObtain': int(bool(q and u and q['answerId'] in u['answered'])), 'isQuestionNaire': int(bool(q)),
            'msgType': 0, 'portraitPath': img('portrait', key),
            'fileList': [{'thumbnail': img('thumb', 'a%d' % a['id']), 'filePath': img('photo', 'a%d' % a['id'])}]}


def article_list(p):
    """Feed paging. The reply's postArticleId is the newest published id (the client sends it back).
    Refresh sends autoPostArticleId 0 (or its own newest id when that differs): the reply holds the
    articles newer than that id (the newest page when there is none yet; the newest page with
    clearData when more than a page came out since). Load more sends the last shown id, older than
    postArticleId: the reply holds the next page older than it, and pages counts the pages left."""
    try:
        post, auto = int(p.get('postArticleId') or 0), int(p.get('autoPostArticleId') or 0)
    except ValueError:
        return err('参数错误')
    u, n, clear = me(), DATA['pageSize'], False
    ids = sorted((a['id'] for a in DATA['articles'] if not a.get('top') and a.get('after', 0) <= time.time() - START),
                 reverse=True)
    if auto and auto < post:
        older = [i for i in ids if i < auto]
        page, pages, cursor = older[:n], -(-len(older) // n), post
    else:
        since = auto or post
        newer = [i for i in ids if i > since]
        page = newer[:n]
        clear = bool(since) and len(newer) > n
        pages, cursor = -(-len(ids) // n), max([post] + ids[:1])
    return ok({'pages': pages, 'postArticleId': cursor, 'clearData': clear,
               'vPostArticlesList': [article_json(ARTICLES[i], u) for i in page],
               'vPostArticlesTopList': [article_json(a, u) for a in DATA['articles'] if a.get('top')]})


def find_article(p, key):
    try:
        return ARTICLES.get(int(p.get(key, '')))
    except ValueError:
        return None


def sub_comment(p):
    a, content = find_article(p, 'postArticleId'), p.get('content', '').strip()
    if a is None:
        return err('文章不存在')
    if not content:
        return err('请输入评论内容')
    u = me()
    comments.setdefault(a['id'], []).append({'nickName': u['name'], 'portraitPath': u['portrait'],
                                             'content': content, 'time': time.strftime('%m-%d %H:%M')})
    return ok(message='评论成功')


def collect_article(p):
    a = find_article(p, 'postArticleId')
    if a is None:
        return err('文章不存在')
    me()['starred'].add(a['id'])
    return ok(message='收藏成功')


def questionnaire_json(q, answered):
    probs = [{'title': pr['title'], 'options': [{'code': c, 'content': t} for c, t in pr['options']]}
             for pr in q['problems']]
    if answered:  # the correct answers are shown only once it is answered
        for pj, pr in zip(probs, q['problems']):
            pj['correctAnswer'] = pr['answer']
    return {'answerId': q['answerId'], 'articleId': q['articleId'], 'status': int(answered),
            'company': ARTICLES[q['articleId']]['company'], 'problems': probs}


def find_faq(p):
    a = find_article(p, 'articleId')
    if a is None:
        return err('文章不存在')
    q = FAQ.get(a['id'])
    if q is None:
        return err('这篇文章没有问卷')
    if q['answerId'] in me()['answered']:
        return {'code': 2, 'message': '您已经回答过这份问卷了', 'data': questionnaire_json(q, True)}
    return ok(questionnaire_json(q, False))


def submit_answer(p):
    a, u = find_article(p, 'articleId'), me()
    q = FAQ.get(a['id']) if a else None
    if q is None or p.get('answerId') != str(q['answerId']):
        return err('问卷不存在')
    if q['answerId'] in u['answered']:
        return err('您已经回答过这份问卷了')
    given = p.get('answers', '').split(',')
    if len(given) != len(q['problems']) or '' in given:
        return err('请答完题目')
    right = sum(g == pr['answer'] for g, pr in zip(given, q['problems']))
    if right < len(q['problems']):
        return err('答对了%d/%d题，再读读文章试试吧' % (right, len(q['problems'])))
    cents = int(round(q['reward'] * 100))
    u['answered'].add(q['answerId'])
    u['balance'] += cents
    u['earned'] += cents
    log('questionnaire %d answered by %s: +%s, balance %s' % (q['answerId'], u['name'], yuan_text(cents), yuan_text(u['balance'])))
    return ok(yuan_text(cents), '回答正确')


def send_pay_code(p):
    phone = p.get('phone', '')
    return send_code('alipay', phone) if valid_phone(phone) else err('请输入合法的手机号码')


def add_account(p):
    phone, code, account, name = (p.get(k, '').strip() for k in ('phone', 'authCode', 'payAccount', 'payName'))
    if not account or not name:
        return err('请完善账号信息')
    if not code:
        return err('请输入验证码')
    if not valid_phone(phone):
        return err('手机号码不合法')
    if not take_code('alipay', phone, code):
        return err('验证码错误或已过期')
    u = me()
    info = {'payName': name, 'payAccount': account, 'phone': phone, 'payType': '支付宝'}
    u['accounts'] = [info] + [x for x in u['accounts'] if x['payAccount'] != account]
    return ok(info, '绑定成功')


def account_info(p):
    u = me()
    return ok({'totalAmount': yuan(u['balance']), 'cumulativeAmount': yuan(u['earned']),
               'canGetMoney': yuan(u['balance']), 'vPayinfoList': u['accounts']})


def withdraw(p):
    u = me()
    try:
        cents = int(round(float(p.get('amount', '')) * 100))
    except ValueError:
        cents = 0
    if cents <= 0:
        return err('请选择提现金额')
    acc = next((x for x in u['accounts'] if x['payAccount'] == p.get('payAccount')), None)
    if acc is None:
        return err('请先绑定支付宝账号')
    if cents > u['balance']:
        return err('提现金额超出了总金额')
    u['balance'] -= cents
    u['bills'].insert(0, {'time': int(time.time() * 1000), 'payAccount': acc['payAccount'], 'payName': acc['payName'],
                          'amount': yuan(cents), 'auditName': '处理中', 'status': 0})
    log('withdrawal of %s to %s, balance %s' % (yuan_text(cents), acc['payAccount'], yuan_text(u['balance'])))
    return ok(message='提现申请已提交')


def withdraw_list(p):
    try:
        num = int(p.get('pageNum', ''))
    except ValueError:
        num = 0
    if num < 1:
        return err('参数错误')
    bills, size = me()['bills'], 10
    return ok({'pages': -(-len(bills) // size), 'pageNum': num, 'list': bills[(num - 1) * size:num * size]})


def submit_feedback(p):
    content = p.get('content', '').strip()
    if not content:
        return err('请输入您的宝贵意见哦!')
    feedback.append({'openId': session['user'], 'time': int(time.time()), 'content': content})
    log('feedback from %s: %s' % (me()['name'], content))
    return ok(message='提交成功')


def app_upgrade(p):
    if p.get('phoneType') != 'android':
        return err('不支持的系统')
    if not p.get('versionCode', '').isdigit():
        return err('参数错误')
    v = dict(DATA['version'])
    v['downloadUrl'] = 'http://update.example/download/hiione-%s.apk' % v['versionName']
    return ok(v)


def start_page(p):
    log('start page asked by %s (Android %s, app %s) at %s' % (p.get('mobileBrand'), p.get('systemVersion'),
                                                              p.get('appVersion'), p.get('location') or '?'))
    s = DATA['startPage']
    body = {'andVerNum': s['andVerNum'], 'andImgPath': img('start', s['image'], 'message.startpage.example') if s['image'] else ''}
    return {'code': 0, 'body': json.dumps(body)}


# ---------------------------------------------------------------- WeChat OAuth and the geocoder

def wx_token(p):
    code = p.get('code', '')
    if not p.get('appid') or not p.get('secret'):
        return {'errcode': 40013, 'errmsg': 'invalid appid'}
    if p.get('grant_type') != 'authorization_code':
        return {'errcode': 40002, 'errmsg': 'invalid grant_type'}
    if not code:
        return {'errcode': 41008, 'errmsg': 'missing code'}
    if code in wx_codes:
        return {'errcode': 40163, 'errmsg': 'code been used'}
    wx_codes.add(code)
    openid = 'o' + hashlib.sha1(code.encode()).hexdigest()[:27]
    token = secrets.token_hex(24)
    wx_tokens[token] = openid
    return {'access_token': token, 'expires_in': 7200, 'refresh_token': secrets.token_hex(24),
            'openid': openid, 'scope': 'snsapi_userinfo'}


def wx_userinfo(p):
    openid = wx_tokens.get(p.get('access_token', ''))
    if openid is None:
        return {'errcode': 40001, 'errmsg': 'invalid credential, access_token is invalid or not latest'}
    if p.get('openid') != openid:
        return {'errcode': 40003, 'errmsg': 'invalid openid'}
    return {'openid': openid, 'nickname': '微信用户' + openid[-4:], 'sex': 0, 'province': '', 'city': '',
            'country': 'CN', 'headimgurl': img('portrait', 'wx' + openid[-8:]), 'privilege': []}


def geocoder(p):
    """Baidu's reverse geocoder: the nearest place in data.json, as JSONP when a callback is named."""
    try:
        lat, lng = (float(x) for x in p.get('location', '').split(','))
        if not p.get('ak') or abs(lat) > 90 or abs(lng) > 180:
            raise ValueError
    except ValueError:
        reply = {'status': 2, 'message': 'Parameter Invalid'}
    else:
        def dist(pl):  # metres, haversine
            f1, f2 = math.radians(lat), math.radians(pl['lat'])
            h = math.sin((f2 - f1) / 2) ** 2 + math.cos(f1) * math.cos(f2) * math.sin(math.radians(pl['lng'] - lng) / 2) ** 2
            return 2 * 6371000 * math.asin(math.sqrt(h))
        pl = min(DATA['places'], key=dist)
        reply = {'status': 0, 'result': {
            'location': {'lng': lng, 'lat': lat}, 'formatted_address': pl['address'], 'business': '',
            'addressComponent': {'country': '中国', 'city': pl['city']}, 'pois': [],
            'sematic_description': '%s附近%d米' % (pl['near'], dist(pl))}}
    text = json.dumps(reply, ensure_ascii=False)
    cb = p.get('callback', '')
    if re.fullmatch(r'[A-Za-z_]\w*', cb):
        text = '%s&&%s(%s)' % (cb, cb, text)
    return 200, 'text/javascript; charset=utf-8', text.encode()


# ---------------------------------------------------------------- pages, images, the APK

def article_page(aid, p):
    a = ARTICLES.get(int(aid)) if aid.isdigit() else None
    if a is None:
        return 404, 'text/html; charset=utf-8', '<h3>文章不存在</h3>'.encode()
    e = lambda s: str(s).replace('&', '&amp;').replace('<', '&lt;').replace('>', '&gt;').replace('"', '&quot;')
    u, q = users.get(p.get('openId')), FAQ.get(a['id'])
    if q is None:
        quiz = ''
    elif u and q['answerId'] in u['answered']:
        quiz = '<p class="quiz">已答题，奖励已领取</p>'
    else:
        quiz = '<button class="quiz" id="quiz" onclick="LHiionOne_JSBridge.call(\'openAnswer\')">答题领取%s</button>' \
               % yuan_text(int(round(q['reward'] * 100)))
    if u and a['id'] in u['starred']:
        star = '<p class="quiz">已收藏</p>'
    else:
        star = '<button class="quiz" id="star" onclick="LHiionOne_JSBridge.call(\'collection\')">收藏</button>'
    cs = ''.join('<li><img src="%s"><b>%s</b> %s<br>%s</li>' % (e(c['portraitPath']), e(c['nickName']), e(c['time']),
                                                               e(c['content'])) for c in comments.get(a['id'], []))
    html = '''<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">
<title>%(t)s</title><style>body{font-family:sans-serif;margin:12px;color:#333}img{max-width:100%%}
.quiz{display:block;margin:16px auto;padding:8px 24px;color:#fff;background:#e8453c;border:0;border-radius:16px}
li img{width:32px;height:32px;border-radius:16px;vertical-align:middle;margin-right:6px}ul{list-style:none;padding:0}
li{border-top:1px solid #eee;padding:8px 0}</style></head><body>
<h2>%(t)s</h2><p style="color:#999">%(c)s</p><img src="%(img)s"><p>%(body)s</p>%(quiz)s%(star)s
<h4>评论</h4><ul id="comments">%(cs)s</ul>
<script>
var LHiionOne_JSBridge = {
  handlers: {}, n: 0,
  invokeMethod: function (name, fn) { this.handlers[name] = fn; },
  call: function (name) {
    var fn = this.handlers[name]; if (!fn) return;
    var key = name + '_cb' + (++this.n), parts = fn.split('.');
    var done = {openAnswer: ['quiz', '已答题，奖励已领取'], collection: ['star', '已收藏']}[name];
    this[key] = function (data) { if (data && data.code == 1) { var b = document.getElementById(done[0]); if (b) { b.disabled = true; b.innerHTML = done[1]; } } };
    window[parts[0]][parts[1]](key);
  },
  executeMethod: function (key, data) {
    if (key == 'addCommentsMsg') {
      var li = document.createElement('li'), img = document.createElement('img'), b = document.createElement('b');
      img.src = data.portraitPath; b.textContent = data.nickName;
      li.appendChild(img); li.appendChild(b); li.appendChild(document.createElement('br'));
      li.appendChild(document.createTextNode(data.content));
      document.getElementById('comments').appendChild(li);
    } else if (this[key]) { this[key](data); }
  }
};
</script></body></html>''' % {'t': e(a['title']), 'c': e(a['company']), 'img': img('photo', 'a%d' % a['id']),
                             'body': e(a['content']), 'quiz': quiz, 'star': star, 'cs': cs}
    return 200, 'text/html; charset=utf-8', html.encode()


SIZES = {'thumb': (315, 160), 'photo': (630, 320), 'portrait': (96, 96), 'start': (360, 640)}


@lru_cache(maxsize=64)
def png(kind, name):
    """A solid colour, its hue from the name, so that different images tell apart."""
    w, h = SIZES[kind]
    hue = int(hashlib.md5(name.encode()).hexdigest()[:4], 16) / 65536.0
    rgb = bytes(int(c * 255) for c in colorsys.hsv_to_rgb(hue, 0.45, 0.85))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    raw = (b'\0' + rgb * w) * h
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


@lru_cache(maxsize=4)
def apk(name):
    """A small zip standing for the new version's package (big enough to show download progress)."""
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w', zipfile.ZIP_STORED) as z:
        z.writestr('AndroidManifest.xml', '<manifest package="com.fendanix.hiione" android:versionName="%s"/>'
                   % DATA['version']['versionName'])
        z.writestr('classes.dex', random.Random(name).randbytes(256 * 1024))
    return buf.getvalue()


# ---------------------------------------------------------------- dispatch

ROUTES = {  # path -> (host, handler)
    '/register_account': ('api.example', register),
    '/sendRegisterPhoneAuthCode': ('api.example', send_register_code),
    '/secret/submitFeedback': ('api.example', submit_feedback),
    '/login_account': ('message.app.example', login_account),
    '/secret/findPagingArticleList': ('message.app.example', article_list),
    '/secret/submitAnswer': ('message.app.example', submit_answer),
    '/login_third': ('message.service.example', login_third),
    '/secret/sendPhoneAuthCode': ('message.service.example', send_pay_code),
    '/secret/addUserAccountInfo': ('message.service.example', add_account),
    '/secret/findUserAccountInfo': ('message.service.example', account_info),
    '/secret/withdrawalAmount': ('message.service.example', withdraw),
    '/secret/withdrawalList': ('message.service.example', withdraw_list),
    '/secret/subComment': ('server.example', sub_comment),
    '/secret/findActicleFaqList': ('server.example', find_faq),
    '/secret/collectArticle': ('server.example', collect_article),
    '/appUpgrade': ('update.example', app_upgrade),
    '/startPageImg': ('message.startpage.example', start_page),
    '/sns/oauth2/access_token': ('api.weixin.qq.com', wx_token),
    '/sns/userinfo': ('api.weixin.qq.com', wx_userinfo),
    '/geocoder/v2/': ('api.map.baidu.com', geocoder),
}
OPEN_SECRETS = {'/secret/findPagingArticleList'}  # the feed is read before any login
HIDDEN = {'password', 'sign'}


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def do_GET(self):
        self.handle_any()

    do_POST = do_GET

    def params(self, url):
        p = dict(parse_qsl(url.query, keep_blank_values=True))
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        ctype = self.headers.get('Content-Type', '')
        if ctype.startswith('multipart/form-data'):
            msg = BytesParser().parsebytes(b'Content-Type: ' + ctype.encode() + b'\r\n\r\n' + body)
            for part in msg.get_payload() if msg.is_multipart() else []:
                p[part.get_param('name', header='content-disposition')] = part.get_payload(decode=True).decode('utf-8')
        elif body:
            p.update(parse_qsl(body.decode('utf-8'), keep_blank_values=True))
        return p

    def handle_any(self):
        url = urlsplit(self.path)
        host = (self.headers.get('Host') or '').split(':')[0].lower()
        p = self.params(url)
        with LOCK:
            reply = self.route(host, url.path, p)
        if isinstance(reply, dict):
            reply = 200, 'application/json; charset=utf-8', json.dumps(reply, ensure_ascii=False).encode()
        status, ctype, body = reply
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    do_HEAD = do_GET

    def route(self, host, path, p):
        local = host in ('localhost', '127.0.0.1', '')
        m = re.fullmatch(r'/img/(\w+)/([\w.-]+)\.png', path)
        if m and m.group(1) in SIZES:
            return 200, 'image/png', png(m.group(1), m.group(2))
        m = re.fullmatch(r'/toArticleDetail/(\w+)', path)
        if m and (local or host == 'server.example'):
            return article_page(m.group(1), p)
        m = re.fullmatch(r'/download/([\w.-]+\.apk)', path)
        if m and (local or host == 'update.example'):
            return 200, 'application/vnd.android.package-archive', apk(m.group(1))
        owner, fn = ROUTES.get(path, (None, None))
        if fn is None or not (local or host == owner):
            return 404, 'text/plain', b'not found'
        log('%s %s%s %s' % (self.command, host, path, {k: ('***' if k in HIDDEN else v) for k, v in p.items()}))
        if path.startswith('/secret/') and path not in OPEN_SECRETS and me() is None:
            return err('请先登录', 1)
        reply = fn(p)
        log('  ->', json.dumps(reply, ensure_ascii=False)[:300] if isinstance(reply, dict) else reply[:2])
        return reply

    def log_message(self, fmt, *args):
        pass


def certificate(tmp):
    """A self-signed certificate naming every host of stubs/hosts, made fresh at each start."""
    cert, key = os.path.join(tmp, 'cert.pem'), os.path.join(tmp, 'key.pem')
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '30', '-subj',
                    '/CN=hiione stand-in', '-keyout', key, '-out', cert,
                    '-addext', 'subjectAltName=' + ','.join('DNS:' + n for n in NAMES)],
                   check=True, capture_output=True)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(cert, key)
    ctx.set_alpn_protocols(['http/1.1'])
    return ctx


def main():
    tmp = tempfile.mkdtemp(prefix='hiione-stub-tls-')
    atexit.register(shutil.rmtree, tmp, True)
    signal.signal(signal.SIGTERM, lambda *a: sys.exit(0))
    ctx = certificate(tmp)
    try:
        servers = [ThreadingHTTPServer(('127.0.0.1', port), Handler) for port in (80, 443)]
    except OSError as e:
        sys.exit('cannot listen on 127.0.0.1:80 and :443: %s' % e)
    servers[1].socket = ctx.wrap_socket(servers[1].socket, server_side=True, do_handshake_on_connect=False)
    for s in servers:
        s.daemon_threads = True
        threading.Thread(target=s.serve_forever, daemon=True).start()
    log('ready: http :80 and https :443 for', ' '.join(NAMES))
    try:
        while True:
            time.sleep(3600)
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
