#!/usr/bin/env python3
"""Stand-in for the club's media-center JSON API (the real server can't be had here).

Serves the JSON files of data/ under /api/ as the app requests them, and does the server's work:
the auth token, paging (page/limit), the `until` cursor of the activity stream, the filters
(news category, tournament, round, networks, club, keywords), the previous/next window of the
club's schedule, Last-Modified/If-Modified-Since, storing device registrations and checking the
HMAC of poll votes, which it counts. A match's facts are the match as the schedules hold it, with
the line-ups (matches/ID/lineups.json) and the events kept for it.

Data is kept per id; an id that the folder holds nothing for gets the API's empty answer. A data
file named "_" stands for any id at that place of the path; in served text, {base} is this
server's address, {id} the id the path asked for, {day+N}/{day-N} the date N days from today and
{now+Nm}/{now-Nm} the time N minutes from now.

    python3 stubs/mediacenter/server.py [--port 8089]
"""
import argparse
import base64
import copy
import datetime
import email.utils
import glob
import hashlib
import hmac
import itertools
import json
import os
import re
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, 'data')
IMAGES = os.path.join(HERE, 'images')
TOKENS = {'preussen-token', 'preussen-stage-token'}
SECRET = 'preussen-secret'
STARTED = email.utils.formatdate(usegmt=True)
STREAM_PAGE = 25

# the empty data answered for an id without data, by the path with its ids as "_"
EMPTY = {
    'matches/_/team_stats.json': {'teams': []},
    'clubs/_/matches/_/match_events.json': [],
    'clubs/_/matches/_/match_commentary.json': {},
    'clubs/_/matches/_/matchday/activities.json': [],
    'clubs/_/matches/_/polls/questions.json': [],
    'tournaments/_/seasons/current_season/standing.json': {'teams': []},
    'tournaments/_/seasons/current_season/fairness.json': {'teams': []},
    'tournaments/_/seasons/current_season/scorers.json': {'players': []},
    'tournaments/_/seasons/current_season/goalgetters.json': {'players': []},
    'tournaments/_/seasons/current_season/teams/_.json': {'players': []},
}
# the events of a match that its facts list, by kind
FACTS = {'goals': 'goal_event', 'cards': 'card_event', 'substitutions': 'substitution_event',
         'timetable_actions': 'timetable_action_event'}

registrations = {}
votes = {}
lock = threading.Lock()


def template(text, base, ident):
    today = datetime.date.today()

    def day(m):
        return (today + datetime.timedelta(days=int(m.group(1)))).isoformat()
    def moment(m):
        delta = datetime.timedelta(minutes=int(m.group(1)))
        return (datetime.datetime.now(datetime.timezone.utc) + delta).strftime('%Y-%m-%dT%H:%M:00+00:00')
    text = re.sub(r'\{day([+-]\d+)\}', day, text)
    text = re.sub(r'\{now([+-]\d+)m\}', moment, text)
    return text.replace('{base}', base).replace('{id}', ident or '')


def find(path):
    """The data file for an API path and the id a "_" file stands for, or (None, None)."""
    parts = path.strip('/').split('/')
    for count in range(len(parts) + 1):
        for places in itertools.combinations(range(len(parts) - 1, -1, -1), count):
            candidate = [('_' + os.path.splitext(p)[1]) if i in places else p for i, p in enumerate(parts)]
            file = os.path.join(DATA, *candidate)
            if os.path.isfile(file):
                return file, os.path.splitext(parts[places[0]])[0] if places else None
    return None, None


def read(file, base):
    """The JSON of a data file, its text filled in."""
    with open(file, encoding='utf-8') as f:
        return json.loads(template(f.read(), base, None))


def facts(ident, base):
    """The facts of the match with the id, or None when no schedule holds it."""
    for root, _, names in sorted(os.walk(DATA)):
        if 'schedule.json' not in names:
            continue
        data = read(os.path.join(root, 'schedule.json'), base)['data']
        if isinstance(data, dict):
            # a tournament's schedule: the matches take their round, tournament and season from it
            data = [{'round': {'id': r['id'], 'name': r['name']}, 'season': {'id': data['season_id']},
                     'tournament': {'id': data['tournament_id'], 'name': data['tournament_name']}, **m}
                    for d in data['divisions'] for r in d['rounds'] for m in r['matches']]
        match = next((m for m in data if str(m['id']) == ident), None)
        if match:
            lineups = os.path.join(DATA, 'matches', ident, 'lineups.json')
            lineups = read(lineups, base) if os.path.isfile(lineups) else {}
            for team in match['teams']:
                team['players'] = lineups.get(str(team['id']), [])
            events = glob.glob(os.path.join(DATA, 'clubs', '*', 'matches', ident, 'match_events.json'))
            events = read(events[0], base)['data'] if events else []
            for key, kind in FACTS.items():
                match[key] = [e for e in events if e['event_type'] == kind]
            return match
    return None


def page(items, query, default_limit=None):
    limit = int(query.get('limit', [default_limit or 0])[0] or 0)
    if not limit:
        return items
    number = max(int(query.get('page', ['1'])[0] or 1), 1)
    return items[(number - 1) * limit:number * limit]


def club_schedule(matches, query):
    tids = query.get('tournament_ids', []) + query.get('tournament_ids[]', [])
    if tids:
        matches = [m for m in matches if str(m['tournament']['id']) in tids]
    if 'previous' in query or 'next' in query:
        now = datetime.datetime.now(datetime.timezone.utc)
        past = [m for m in matches if datetime.datetime.fromisoformat(m['start_date_time']) <= now]
        coming = [m for m in matches if datetime.datetime.fromisoformat(m['start_date_time']) > now]
        before = int(query.get('previous', ['0'])[0])
        after = int(query.get('next', ['0'])[0])
        matches = (past[-before:] if before else []) + coming[:after]
    return matches


def answer(path, query, body):
    """The JSON object answered for a GET of path with its query."""
    data = body.get('data')
    if path.endswith('/current_seasons/schedule.json'):
        body['data'] = club_schedule(data, query)
    elif path.endswith('/schedule.json') and 'round' in query:
        for division in data.get('divisions', []):
            division['rounds'] = [r for r in division.get('rounds', []) if str(r.get('id')) == query['round'][0]]
    elif path.endswith('/activities.json') and '/matchday/' not in path:
        until = query.get('until', [None])[0]
        items = [i for i in data if until is None or i['published_at'] < until]
        body['data'] = items[:STREAM_PAGE]
    elif '/streams/' in path:
        # the stream's own networks (streams.json), narrowed by the networks asked for
        streams = os.path.join(DATA, os.path.dirname(path) + '.json')
        name = os.path.splitext(os.path.basename(path))[0]
        with open(streams, encoding='utf-8') as f:
            stream = next((s for s in json.load(f)['data'] if s['name'] == name), {})
        networks = [n for n in query.get('networks', []) if n]
        items = [i for i in data if i.get('network') in stream.get('networks', [])
                 and (not networks or i.get('network') in networks)]
        body['data'] = page(items, query)
    elif path.endswith('/news.json'):
        category = query.get('category_id', [None])[0]
        body['data'] = page([n for n in data if category is None or str(n.get('category_id')) == category], query)
    elif path.endswith('/files.json') and 'keywords[]' in query:
        body['data'] = [f for f in data if set(query['keywords[]']) & set(f.get('keywords', []))]
    elif isinstance(data, list):
        body['data'] = page(data, query)
    elif isinstance(data, dict):
        for key in ('images', 'players'):
            if isinstance(data.get(key), list):
                items = data[key]
                if key == 'players' and query.get('club_id'):
                    items = [p for p in items if str(p.get('club', {}).get('id')) == query['club_id'][0]]
                data[key] = page(items, query)
    return body


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def send(self, code, payload=None, content_type='application/json; charset=utf-8', headers=()):
        raw = payload if isinstance(payload, bytes) else json.dumps(payload if payload is not None else {}).encode()
        self.send_response(code)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(raw)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(raw)

    def base(self):
        return 'http://%s' % (self.headers.get('Host') or '127.0.0.1:%d' % self.server.server_port)

    def authorised(self, query):
        if query.get('auth_token', [None])[0] in TOKENS:
            return True
        self.send(401, {'error': 'invalid auth_token'})
        return False

    def do_GET(self):
        url = urlparse(self.path)
        query = parse_qs(url.query, keep_blank_values=True)
        if url.path.startswith('/images/'):
            file = os.path.join(IMAGES, os.path.basename(url.path))
            if os.path.isfile(file):
                with open(file, 'rb') as f:
                    return self.send(200, f.read(), 'image/png')
            return self.send(404, {'error': 'no such image'})
        if not url.path.startswith('/api/') or not self.authorised(query):
            return None if url.path.startswith('/api/') else self.send(404, {'error': 'not found'})
        path = url.path[len('/api/'):]
        if path == 'notifications/devices.json':
            with lock:
                return self.send(200, {'data': list(registrations.values())})
        file, ident = find(path)
        item = re.fullmatch(r'(.+)/(\d+)\.json', path)
        if file is None and item and os.path.isfile(os.path.join(DATA, item.group(1) + '.json')):
            # one item of a list, such as a news article
            items = read(os.path.join(DATA, item.group(1) + '.json'), self.base())['data']
            found = [i for i in items if str(i.get('id')) == item.group(2)]
            return self.send(200, {'data': found[0]}) if found else self.send(404, {'error': 'not found'})
        empty = EMPTY.get(re.sub(r'\b\d+(?=/|\.json$)', '_', path))
        match = re.fullmatch(r'matches/(\d+)/match_facts\.json', path)
        data = facts(match.group(1), self.base()) if match else None
        if file is None and empty is None and data is None:
            return self.send(404, {'error': 'not found'})
        if self.headers.get('If-Modified-Since') == STARTED and 'no-cache' not in (self.headers.get('Cache-Control') or ''):
            return self.send(304, b'', headers=[('Last-Modified', STARTED)])
        if file is None:
            body = {'data': data if data is not None else copy.deepcopy(empty)}
        else:
            with open(file, encoding='utf-8') as f:
                body = json.loads(template(f.read(), self.base(), ident))
        if path.endswith('/questions.json'):
            with lock:
                body['data'] = [counted(q) for q in body['data']]
        self.send(200, answer(path, query, body), headers=[('Last-Modified', STARTED)])

    def do_POST(self):
        url = urlparse(self.path)
        query = parse_qs(url.query, keep_blank_values=True)
        if not url.path.startswith('/api/') or not self.authorised(query):
            return None if url.path.startswith('/api/') else self.send(404, {'error': 'not found'})
        length = int(self.headers.get('Content-Length') or 0)
        try:
            payload = json.loads(self.rfile.read(length) or b'null')
        except ValueError:
            return self.send(400, {'error': 'body is no JSON'})
        path = url.path[len('/api/'):]
        if path == 'notifications/devices.json':
            if not isinstance(payload, dict) or not payload.get('id') or not isinstance(payload.get('tags'), list):
                return self.send(422, {'error': 'id and tags are required'})
            device = {'id': payload['id'], 'type': payload.get('type'), 'tags': payload['tags'],
                      'locale': query.get('locale', [''])[0], 'backend': self.headers.get('Push-Backend')}
            with lock:
                registrations[payload['id']] = device
            return self.send(201, {'data': device})
        match = re.fullmatch(r'clubs/(\w+)/polls/questions/(\d+)/votes\.json', path)
        if match:
            return self.vote(match.group(1), int(match.group(2)), payload)
        self.send(404, {'error': 'not found'})

    def vote(self, club, question_id, payload):
        vote = (payload or {}).get('vote') or {}
        message = 'vote[choice_id]=%s&vote[uuid]=%s%s' % (vote.get('choice_id'), vote.get('uuid', 'null'), SECRET)
        expected = base64.b64encode(hmac.new(SECRET.encode(), message.encode(), hashlib.sha256).digest()).decode()
        if not hmac.compare_digest(expected, str(payload.get('hmac'))):
            return self.send(403, {'error': 'invalid hmac'})
        with open(os.path.join(DATA, 'clubs', club, 'polls', 'questions.json'), encoding='utf-8') as f:
            questions = json.load(f)['data']
        question = next((q for q in questions if q['id'] == question_id), None)
        if question is None or vote.get('choice_id') not in [c['id'] for c in question['choices']]:
            return self.send(404, {'error': 'no such question or choice'})
        with lock:
            votes[(question_id, vote['choice_id'])] = votes.get((question_id, vote['choice_id']), 0) + 1
            self.send(201, {'data': counted(question)})

    def log_message(self, fmt, *args):
        pass


def counted(question):
    """The question with the votes counted so far."""
    total = sum(votes.get((question['id'], c['id']), 0) for c in question['choices'])
    for choice in question['choices']:
        choice['votes_count'] = votes.get((question['id'], choice['id']), 0)
        choice['votes_percentage'] = round(100.0 * choice['votes_count'] / total, 1) if total else 0.0
    question['votes_count'] = total
    return question


def main():
    parser = argparse.ArgumentParser(description='media-center stand-in')
    parser.add_argument('--port', type=int, default=8089)
    args = parser.parse_args()
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print('media-center stand-in on http://127.0.0.1:%d' % args.port, flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
