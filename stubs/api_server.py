# Stand-in for the app's PHP API (Statics.urlApi): serves shared/API.md's paths
# under /api/ from data.json beside this file. Usage: python3 stubs/api_server.py PORT
# Answers GET and POST alike, accepts any credentials; user "enabled" kept in memory.
import datetime, json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

D = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json'), encoding='utf-8'))
USERS = {u['id']: u for u in D['users']}
CATS = D['categories']
CAT_T = {c['id']: c['title'] for c in CATS}
IMG = 'http://127.0.0.1:9/img/%s.jpg'
VKEYS = ('id rotten_id passcode title short_description description sdimage hdimage stream_format trailer_url '
         'stream_url subtitle_url length rating user_rating category parent search release_date created_at status media').split()
SKEYS = 'id passcode title description image stream_format length rating category created_at status'.split()
SEKEYS = ('id passcode title image description category rating length stream_format multi_season search '
          'created_at parent status id_tmdb num_season category_name').split()
DEF = {'stream_format': 'mp4', 'status': '1', 'parent': '0', 'length': 0, 'multi_season': '1'}


def out(r, keys, extra=None):
    """Every key present: id/length numbers, the rest strings."""
    d = dict(DEF, sdimage=IMG % r['id'], hdimage=IMG % r['id'], image=IMG % r['id'],
             stream_url='http://127.0.0.1:9/video/%s.mp4' % r['id'], **(extra or {}))
    d.update(r)
    return {k: int(d.get(k) or 0) if k in ('id', 'length') else str(d.get(k, '')) for k in keys}


def active(r):
    return str(r.get('status', '1')) == '1'


def movies():
    return [v for v in D['videos'] if active(v) and str(v.get('parent', 0)) == '0']


def favs(uid):
    return set(D['favorites'].get(str(uid), []))


def video(v, uid):
    d = out(v, VKEYS)
    d['is_favorite'] = '1' if v['id'] in favs(uid) else '0'
    return d


def groups(cats, items, conv, skip_empty=False):
    res = []
    for c in cats:
        vs = [conv(v) for v in items if str(v.get('category')) == str(c['id'])]
        if vs or not skip_empty:
            res.append({'category': {'id': int(c['id']), 'title': c['title'], 'description': c.get('description', '')},
                        'videos': vs})
    return res


def api(name, q):
    g = lambda k: q.get(k, [''])[0]
    uid = g('userId')
    vid = lambda v: video(v, uid)
    if name == 'android_app.php':
        if 'phoneClient' in q:
            u = next((u for u in D['users'] if u['phone'] == g('phoneClient')), None)
            if not u:
                return {'status': 'false'}
            if datetime.date.fromisoformat(u['subscription_end']) < datetime.date.today():
                return {'status': 'expired'}
            return {'status': 'true', 'user': {k: (u[k] if k in ('id', 'enabled') else str(u.get(k, ''))) for k in
                    'id first_name last_name subscription_end roku_code phone enabled'.split()}}
        if 'enabledUser' in q:
            try:
                USERS[int(uid)]['enabled'] = int(g('enabledUser'))
                return {'status': 'true'}
            except (KeyError, ValueError):
                return {'status': 'false'}
        if 'categoryTypeYear' in q:
            return groups([c for c in CATS if c['type'] == 1 and str(c.get('submenu')) == g('categoryTypeYear')], movies(), vid)
        if 'categoryType' in q:
            return groups([c for c in CATS if str(c['type']) == g('categoryType')], movies(), vid)
        if 'category_favorite' in q:
            f = favs(uid)
            return groups(CATS, [v for v in movies() if v['id'] in f], vid, True)
        if 'idCategorySeries' in q:
            return groups([c for c in CATS if str(c['type']) == g('idCategorySeries')],
                          [s for s in D['series'] if active(s)], lambda s: out(s, SKEYS))
        return None
    if name == 'latest_uploads.php':
        return {'videos': [vid(v) for v in sorted(movies(), key=lambda v: v['created_at'], reverse=True)]}
    if name == 'search.php':
        s = g('q').casefold()
        return {'videos': [vid(v) for v in movies() if s in v['title'].casefold() or s in v.get('search', '').casefold()]}
    if name == 'submenusconfig.php':
        return {'submenuconfig': [{'id': m['id'], 'descripcion': m['descripcion'], 'image': m.get('image', IMG % m['id']),
                                   'category_type': m['category_type']}
                                  for m in D['submenus'] if str(m['menu']) == g('idmenuCategory')]}
    if name == 'seasons.php':
        if 'id' in q:
            ss = [s for s in D['seasons'] if str(s['parent']) == g('id') and active(s)]
            return {'seasons': [out(s, SEKEYS, {'category_name': CAT_T.get(s.get('category'), '')})
                                for s in sorted(ss, key=lambda s: int(s['num_season']))]}
        if 'sid' in q:
            return {'videos': [vid(v) for v in D['videos'] if str(v.get('parent')) == g('sid') and active(v)]}
    return None


class H(BaseHTTPRequestHandler):
    def do_GET(self):
        n = int(self.headers.get('Content-Length') or 0)
        if n:
            self.rfile.read(n)
        u = urlsplit(self.path.encode('latin-1').decode('utf-8', 'replace'))  # raw UTF-8 too
        try:
            res, code = api(u.path[5:], parse_qs(u.query, keep_blank_values=True)) if u.path.startswith('/api/') else None, 200
        except Exception as e:
            res, code = {'error': repr(e)}, 500
        body = json.dumps(res if res is not None else {'error': 'not found'}, ensure_ascii=False).encode('utf-8')
        self.send_response(404 if res is None else code)
        self.send_header('Content-Type', 'application/json; charset=utf-8')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    do_POST = do_GET

    def log_message(self, *a):
        pass


if __name__ == '__main__':
    ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), H).serve_forever()
