// stand-in for the app's web server (the PHP endpoints it calls)
const http = require('http');
const adhan = require('adhan');
const data = require('./data.json');
const chapters = require('quran-json/dist/chapters/index.json');

const PORT = Number(process.env.PORT) || 8080;
const LANGS = { 1: 'ar', 6: 'bn', 7: 'en', 9: 'zh', 12: 'en', 13: 'fr', 17: 'id' };
const texts = {};
const users = [];

function quran(code) {
  if (!texts[code]) texts[code] = require(code === 'ar' ? 'quran-json/dist/quran.json' : `quran-json/dist/quran_${code}.json`);
  return texts[code];
}

function send(res, status, body, type = 'application/json') {
  res.writeHead(status, { 'Content-Type': type });
  res.end(type === 'application/json' ? JSON.stringify(body) : body);
}

function fmtDate(d) {
  const p = (n) => String(n).padStart(2, '0');
  return `${p(d.getDate())}-${p(d.getMonth() + 1)}-${d.getFullYear()}`;
}

function hhmm(d) {
  return `${String(d.getHours()).padStart(2, '0')}:${String(d.getMinutes()).padStart(2, '0')}`;
}

function num(s, limit) {
  const v = Number(s);
  return s.trim() !== '' && Number.isFinite(v) && Math.abs(v) <= limit ? v : null;
}

function distance(lat1, lon1, lat2, lon2) {
  const r = Math.PI / 180;
  const a = Math.sin((lat2 - lat1) * r / 2) ** 2 +
    Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin((lon2 - lon1) * r / 2) ** 2;
  return 2 * Math.asin(Math.sqrt(a));
}

function parah(surah, aya) {
  let juz = 1;
  data.juzStarts.forEach(([s, a], i) => { if (surah > s || (surah === s && aya >= a)) juz = i + 1; });
  return juz;
}

function userReply(status, u) {
  return { status, uid: u.uid, plan: u.plan, exp_date: u.exp_date, translate_quran: u.translate_quran };
}

function regUser(p) {
  const f = ['name', 'email', 'password', 'country', 'type'].map((k) => (p.get(k) || '').trim());
  if (f.some((v) => v === '')) return { status: 0 };
  const known = users.find((u) => u.email.toLowerCase() === f[1].toLowerCase());
  if (known) return userReply(2, known);
  const exp = new Date();
  exp.setDate(exp.getDate() + 30);
  const u = { uid: String(users.length + 1), name: f[0], email: f[1], password: f[2], country: f[3], type: f[4],
    plan: '0', translate_quran: '0', exp_date: fmtDate(exp) };
  users.push(u);
  return userReply(1, u);
}

function upgradePlan(p) {
  const u = users.find((x) => x.uid === (p.get('uid') || '').trim());
  const plan = (p.get('plan') || '').trim();
  if (!u || plan === '') return { status: 0 };
  const exp = new Date();
  exp.setFullYear(exp.getFullYear() + 1);
  Object.assign(u, { plan, translate_quran: '1', exp_date: fmtDate(exp) });
  return { status: 1, plan: u.plan, exp_date: u.exp_date, translate_quran: u.translate_quran };
}

function azan(p) {
  const latS = p.get('lat') || '', lonS = p.get('lon') || '';
  let code = 200, lat, lon, area;
  if (latS.trim() === '' && lonS.trim() === '') {
    const d = data.places.find((x) => x.name === data.defaultPlace);
    code = 300; lat = d.lat; lon = d.lon; area = d.name;
  } else {
    lat = num(latS, 90); lon = num(lonS, 180);
    if (lat === null || lon === null) return { code: 400 };
    area = data.places.reduce((best, x) =>
      distance(lat, lon, x.lat, x.lon) < distance(lat, lon, best.lat, best.lon) ? x : best).name;
  }
  const t = new adhan.PrayerTimes(new adhan.Coordinates(lat, lon), new Date(), adhan.CalculationMethod.MuslimWorldLeague());
  // t.sunset is the solar sunset; t.maghrib is sunset plus the method's adjustment
  const timings = { Fajr: hhmm(t.fajr), Sunrise: hhmm(t.sunrise), Dhuhr: hhmm(t.dhuhr), Asr: hhmm(t.asr),
    Sunset: hhmm(t.sunset), Maghrib: hhmm(t.maghrib), Isha: hhmm(t.isha) };
  return { code, area, data: { timings } };
}

function surahList() {
  return { status: 1, result: chapters.map((c) => ({ id: String(c.id), name: c.transliteration,
    string: String(c.total_verses), arabic: c.name })) };
}

function readQuran(p, host) {
  const s = (p.get('surah') || '').trim();
  const n = /^\d+$/.test(s) ? Number(s) : 0;
  if (n < 1 || n > 114) return { status: 0 };
  const code = LANGS[(p.get('lang') || '').trim()] || 'en';
  const arabic = quran('ar')[n - 1];
  const trans = quran(code)[n - 1];
  return { status: 1, page: arabic.verses.map((v, i) => ({
    aya: String(v.id),
    translation: code === 'ar' ? v.text : trans.verses[i].translation,
    audio: `http://${host}/audio/${n}/${v.id}.wav`,
    surah_name: arabic.transliteration,
    parah: String(parah(n, v.id)),
    arabic: v.text,
  })) };
}

function wav(surah, aya) {
  const rate = 8000, count = rate, freq = 220 + ((surah * 31 + aya * 17) % 60) * 10;
  const b = Buffer.alloc(44 + count * 2);
  b.write('RIFF', 0); b.writeUInt32LE(36 + count * 2, 4); b.write('WAVE', 8);
  b.write('fmt ', 12); b.writeUInt32LE(16, 16); b.writeUInt16LE(1, 20); b.writeUInt16LE(1, 22);
  b.writeUInt32LE(rate, 24); b.writeUInt32LE(rate * 2, 28); b.writeUInt16LE(2, 32); b.writeUInt16LE(16, 34);
  b.write('data', 36); b.writeUInt32LE(count * 2, 40);
  for (let i = 0; i < count; i++) b.writeInt16LE(Math.round(8000 * Math.sin(2 * Math.PI * freq * i / rate)), 44 + i * 2);
  return b;
}

const routes = {
  '/country.php': () => ({ status: 1, result: data.countries }),
  '/reg_user.php': regUser,
  '/get_azan.php': azan,
  '/surah.php': surahList,
  '/read_quran.php': readQuran,
  '/upgrade_plan.php': upgradePlan,
};

http.createServer((req, res) => {
  const chunks = [];
  req.on('data', (c) => chunks.push(c));
  req.on('end', () => {
    const url = new URL(req.url, 'http://x');
    const params = new URLSearchParams(url.search);
    for (const [k, v] of new URLSearchParams(Buffer.concat(chunks).toString())) params.set(k, v);
    const host = req.headers.host || `127.0.0.1:${PORT}`;
    const audio = url.pathname.match(/^\/audio\/(\d+)\/(\d+)\.wav$/);
    if (audio) {
      const [s, a] = [Number(audio[1]), Number(audio[2])];
      const ch = chapters[s - 1];
      if (!ch || s < 1 || a < 1 || a > ch.total_verses) return send(res, 404, { error: 'not found' });
      return send(res, 200, wav(s, a), 'audio/wav');
    }
    const route = routes[url.pathname];
    if (!route) return send(res, 404, { error: 'not found' });
    send(res, 200, route(params, host));
  });
}).listen(PORT, '127.0.0.1', () => console.log(`listening on 127.0.0.1:${PORT}`));
